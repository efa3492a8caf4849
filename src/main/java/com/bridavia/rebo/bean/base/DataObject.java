package com.bridavia.rebo.bean.base;

import java.io.Serializable;

/**
 * A "data" part whose info is one object.
 */
public class DataObject<T extends Serializable> extends BaseData {

    private static final long serialVersionUID = 7724870516591082376L;

    private T info;

    public T getInfo() {
        return info;
    }
}
