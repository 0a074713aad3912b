package com.taldavo.sdk.internal.util;

import app.resources.ActivityStateHost;

import com.taldavo.sdk.internal.consumer.BaseVisitController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Convenience provider for SDK components.
 */
public class ComponentProvider {
    private ActivityStateHost sdk = null;
    private final Map<Class, BaseVisitController> components = new ConcurrentHashMap<>();

    /**
     * Construct a convenient controller provider.
     * @param sdk the sdk.
     */
    public ComponentProvider(ActivityStateHost sdk) {
        this.sdk = sdk;
    }

    /**
     * Get a controller for the given controller class.
     * @param controllerClass the controller.
     * @param <T> the controller to return.
     * @return the controller.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseVisitController> T getComponent(
            Class<? extends BaseVisitController> controllerClass) {
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", sdk.isInitialized()));

        BaseVisitController component;
        if (components.containsKey(controllerClass)) {
            component = components.get(controllerClass);
        } else {
            try {
                component = controllerClass.getDeclaredConstructor(ActivityStateHost.class).newInstance(sdk);
                components.put(controllerClass, component);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return (T) component;
    }
}
