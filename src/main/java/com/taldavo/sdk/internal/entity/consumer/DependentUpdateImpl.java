/*
 * Describes an update to a dependent's account. The base BaseConsumerUpdateImpl takes the consumer
 * and the set of attribute names, and asks this class through getFieldPaths which server path each
 * attribute is written to.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.DependentUpdate;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of update a dependent account.
 *
 * @see DependentUpdate
 */
public class DependentUpdateImpl extends BaseConsumerUpdateImpl implements DependentUpdate {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<DependentUpdateImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(DependentUpdateImpl.class);

    /**
     * Create a DependentUpdateImpl from a Consumer and a set of attributes.
     *
     * @param member     Consumer
     * @param attributes Set of attributes to include.
     */
    public DependentUpdateImpl(final Consumer member, final Set<String> attributes) {
        super(member, attributes);
    }

    public DependentUpdateImpl() {
        super();
    }

    /**
     * Every instance returns the same shared static map.
     */
    @Override
    protected Map<String, String> getFieldPaths() {
        return DEPENDENT_PATHS;
    }

    private static final Map<String, String> DEPENDENT_PATHS;

    static {
        // Keys are the attribute names callers pass in; values are dotted paths under "details".
        // For example "dob" is sent as "details.birthDate".
        HashMap<String, String> rawFieldPaths = new HashMap<>();

        rawFieldPaths.put("middleInitial", "details.middleInitial");
        rawFieldPaths.put("middleName", "details.middleName");
        rawFieldPaths.put("firstName", "details.firstName");
        rawFieldPaths.put("lastName", "details.lastName");
        rawFieldPaths.put("gender", "details.gender");
        rawFieldPaths.put("dob", "details.birthDate");

        // The map is wrapped as unmodifiable because all instances share it; any put on it throws
        // UnsupportedOperationException.
        DEPENDENT_PATHS = Collections.unmodifiableMap(rawFieldPaths);
    }
}
