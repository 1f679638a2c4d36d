package com.module.p2pvideo;

/**
 * The P2P video screen, as its widget sees it.
 */
public interface P2pVideoView {
}
