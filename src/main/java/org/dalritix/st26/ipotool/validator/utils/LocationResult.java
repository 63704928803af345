/*
 * Lombok data holder. Every field starts empty except chunksOrderChunks, which stays null until
 * set.
 */
package org.dalritix.st26.ipotool.validator.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;

@Data
public class LocationResult {
    private String selectedChunks = "";
    private List<List<Integer>> chunksOrder = new ArrayList<>();
    private List<String> chunksOrderChunks;
    private List<String> location = new ArrayList<>();

    public static void reverseListArray(List<String> [] arrayOfLists){
       Arrays.asList(arrayOfLists);
    }

}
