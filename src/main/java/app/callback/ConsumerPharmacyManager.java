package app.callback;

/**
 * The pharmacy manager: a consumer's pharmacies and shipping address. Implemented by
 * {@link com.taldavo.sdk.internal.consumer.PharmacyService}, whose methods carry no
 * {@code @Override}, so nothing is declared here.
 */
public interface ConsumerPharmacyManager {
}
