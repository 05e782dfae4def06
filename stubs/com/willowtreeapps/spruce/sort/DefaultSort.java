/* Stand-in for the Spruce animation library's DefaultSort: see Spruce. Children go in their own order. */
package com.willowtreeapps.spruce.sort;

public class DefaultSort {

    private final long interObjectDelay;

    public DefaultSort(long interObjectDelay) {
        this.interObjectDelay = interObjectDelay;
    }

    public long getInterObjectDelay() {
        return interObjectDelay;
    }
}
