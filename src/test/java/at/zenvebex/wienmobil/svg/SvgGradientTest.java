/*
 * Checks SvgGradient's child rule with no Android runtime. A stop is added, then a nested gradient
 * must throw SAXException with the expected message prefix. The rejected child must not be kept,
 * so only the first stop remains, the same instance.
 */
package at.zenvebex.wienmobil.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.xml.sax.SAXException;

public class SvgGradientTest {

	/** A gradient takes stop children and rejects any other element. */
	@Test
	public void acceptsStopsAndRejectsOtherChildren() throws SAXException {
		SvgGradient gradient = new SvgGradient();
		SvgStop stop = new SvgStop();
		gradient.addChild(stop);
		try {
			gradient.addChild(new SvgGradient());
			fail();
		} catch (SAXException expected) {
			assertTrue(expected.getMessage().startsWith("Gradient elements cannot contain "));
		}
		assertEquals(1, gradient.getChildren().size());
		assertSame(stop, gradient.getChildren().get(0));
	}
}
