package app.visit.ui;

/**
 * Ids of the variables of the visit console bindings, as the data-binding compiler numbers them:
 * 0 stands for all of an observed value.
 */
public class BR {
    public static final int _all = 0;
    public static final int connectingData = 1;
    public static final int viewModel = 2;
    public static final int model = 3;
}
