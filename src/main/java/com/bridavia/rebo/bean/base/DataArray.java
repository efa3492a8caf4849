package com.bridavia.rebo.bean.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A "data" part whose info is a list.
 */
public class DataArray<T extends Serializable> extends BaseData {

    private static final long serialVersionUID = -1533560493338420190L;

    private ArrayList<T> info;

    public ArrayList<T> getInfo() {
        return info;
    }
}
