/*
 * Single-method contract a view implements to report whether it can currently be pulled down.
 */
package com.galvaza.wisdom.base.widget.autoload;

public interface Pullable {
    public boolean canPullDown();

}
