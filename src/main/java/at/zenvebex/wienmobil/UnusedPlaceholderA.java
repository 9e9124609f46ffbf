/*
 * Declares an empty package-private class with no fields or methods.
 */
package at.zenvebex.wienmobil;

class UnusedPlaceholderA {
}
