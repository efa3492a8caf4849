/*
 * The id of the current stream session, as made by stats.util.ActionIdGenerator.generate.
 */
package com.ralviria.recordlib.service.stats.action;

public class ActionIdGenerator {
    public static String getActionId() {
        return com.ralviria.recordlib.service.stats.util.ActionIdGenerator.getLastId();
    }
}
