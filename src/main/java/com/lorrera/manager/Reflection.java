/*
 * Builds a reflective call step by step. addParam records each declared type and value in two
 * matching lists, and execute looks up a public method with that exact signature on the target's
 * runtime class and invokes it.
 */
package com.lorrera.manager;

import java.util.ArrayList;
import java.util.List;

public class Reflection {

    /**
     * Calls a public method by name on a target, with the parameters added in order.
     */
    public static class MethodBuilder {
        private final Object target;
        private final String methodName;
        private final List<Class<?>> types = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        public MethodBuilder(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
        }

        /**
         * Types must match the declared parameters exactly: a primitive parameter needs int.class
         * and so on, and invoke unboxes the value.
         */
        public MethodBuilder addParam(Class<?> type, Object value) {
            types.add(type);
            values.add(value);
            return this;
        }

        public Object execute() throws Exception {
            // Throws NoSuchMethodException when no public method, inherited ones included,
            // matches. An exception thrown by the method itself arrives wrapped in
            // InvocationTargetException.
            return target.getClass().getMethod(methodName, types.toArray(new Class<?>[0]))
                    .invoke(target, values.toArray());
        }
    }
}
