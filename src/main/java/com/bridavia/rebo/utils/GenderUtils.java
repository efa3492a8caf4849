package com.bridavia.rebo.utils;

public class GenderUtils {

    private static final int MALE = 1;
    private static final int FEMALE = 2;

    /**
     * The gender shown for a user's sex code: 2 is female, anything else male.
     */
    public static int getGenderType(int sex) {
        return sex == FEMALE ? FEMALE : MALE;
    }
}
