/*
 * Stand-in for the picker's Glide image engine (com.ixnevex.matisse, not served by any registry).
 * The system's picker draws its own thumbnails, so the engine is only handed over.
 */
package com.ixnevex.matisse.engine.impl;

public class GlideEngine {
}
