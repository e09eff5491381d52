/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.jalnevo.ynf.mvp.activity.subview;

public class EmptySubView {
}
