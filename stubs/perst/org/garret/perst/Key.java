// Stand-in for Perst (org.garret.perst, not on Maven Central): a search key for index lookups.
package org.garret.perst;

public class Key {
    final Object value;

    public Key(int value) {
        this.value = value;
    }
}
