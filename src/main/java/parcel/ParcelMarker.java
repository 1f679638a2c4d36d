package parcel;

/**
 * Marker interface.
 */
public interface ParcelMarker {}
