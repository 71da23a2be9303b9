package com.solsabex.framework.service;

/**
 * Lookup, registration and removal of services by string name.
 */
public interface IServiceManager {

    /**
     * Retrieve a service object by name.
     * <pre>
     * {@code
     * final Object obj = (Object) getService("service_name");
     *
     * if (null == obj){
     *     return;
     * }
     * obj.someMethod();
     * }
     * </pre>
     *
     * @param name service name
     * @return service object
     */
    Object getService(String name);

    /**
     * release all services
     */
    void releaseAll();

    /**
     * register a service
     *
     * @param name service name
     * @param obj  service object
     */
    void registerService(String name, Object obj);

    /**
     * unRegister a service
     *
     * @param name service name
     */
    void unRegisterService(String name);
}
