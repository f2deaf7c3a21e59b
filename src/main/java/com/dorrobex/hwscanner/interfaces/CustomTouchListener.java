/*
 * Receives tap, long-press and double-tap coordinates, plus two argument-less zoom notifications.
 */
package com.dorrobex.hwscanner.interfaces;

public interface CustomTouchListener
{
    void click(Float x, Float y);
    void longClick(Float x, Float y);
    void doubleClick(Float x, Float y);
    void zoom();
    void ZoomOut();
}
