/*
 * Single-string callback; the detector view passes a tapped barcode's raw value.
 */
package com.dorrobex.hwscanner.interfaces;

@FunctionalInterface
public interface ClickCallback {
    void onClick(String url);
}
