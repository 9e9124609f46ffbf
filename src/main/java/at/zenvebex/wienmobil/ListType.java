package at.zenvebex.wienmobil;

/**
 * Enumeration of list entry types.
 */
enum ListType {

    /**
     * Keep this order: existing ordinals change if constants are inserted or reordered.
     */
    CATEGORY, EVENT, AROUNDME, ROUTE, FAVORITE, PROFILE
}
