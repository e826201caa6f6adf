package com.garvilia.m67video;

/**
 * Listener handed to ModelLoader; it declares nothing the loader calls back.
 */
interface LoadListener {
}
