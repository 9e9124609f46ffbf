package at.zenvebex.wienmobil.projection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ViennaProjectionTest {

	/** Gauss-Krüger East metres (as the events feed gives them) come out as longitude and latitude. */
	@Test
	public void projectsViennaPointsToDegrees() {
		ViennaProjection projection = new ViennaProjection();

		MapPos rathaus = projection.project(1788.44, 341322.23);
		assertEquals(16.3574, rathaus.x, 0.0005);
		assertEquals(48.2108, rathaus.y, 0.0005);
	}
}
