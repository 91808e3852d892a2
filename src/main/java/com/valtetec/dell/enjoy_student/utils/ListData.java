/*
 * Supplies a new, empty, mutable Integer list on every call.
 */
package com.valtetec.dell.enjoy_student.utils;

import java.util.ArrayList;
import java.util.List;

public class ListData {


    public static List<Integer> getList() {
        return new ArrayList<>();
    }
}
