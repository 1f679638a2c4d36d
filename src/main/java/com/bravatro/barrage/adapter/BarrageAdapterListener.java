package com.bravatro.barrage.adapter;

/**
 * Hears a barrage adapter's items (nothing in the app listens yet).
 */
public interface BarrageAdapterListener<T> {
}
