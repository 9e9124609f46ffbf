/*
 * Empty package-private class with no fields or methods.
 */
package at.zenvebex.wienmobil;

class Placeholder {
}
