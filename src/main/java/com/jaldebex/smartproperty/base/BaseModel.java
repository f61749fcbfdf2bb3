/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package com.jaldebex.smartproperty.base;

public interface BaseModel {
}
