/*
 * Methods Main1 exposes for back handling, connectivity checks and folder setup.
 */
package com.ixmeza.filesforvpn;

interface MainInterface {
    void onBackPressed();
    boolean isOnline();
    void initialize();
}
