/*
 * Empty class with no fields or methods of its own.
 */
package at.zenvebex.wienmobil;

class EmptyHolder {
}
