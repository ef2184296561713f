/*
 * A label and a value, both held as plain strings.
 */
package com.wellaren.model;

public final class StatisticItem {
    public String label;
    public String value;
}
