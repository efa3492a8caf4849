package com.bridavia.rebo.utils;

/**
 * One sample of the process load: CPU use in percent of one core, memory in use (PSS) and
 * virtual size, both in KB.
 */
public class PerformanceInfo {

    public float cpuUsage;
    public int memory;
    public long vss;
}
