package app.callback.base;

/**
 * Holder for nested contract interfaces.
 */
public interface CallbackContracts {
    /**
     * Declares no methods, so implementing it only adds the type.
     */
    interface ContractMarker {
    }
}
