/*
 * Marker interface with no members, for the model side of the presenter and UI split.
 */
package com.bridavia.rebo.app.mvp;

public interface IModel {
}
