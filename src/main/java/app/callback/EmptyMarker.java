package app.callback;

/**
 * Marker interface; declares no methods.
 */
public interface EmptyMarker {
}
