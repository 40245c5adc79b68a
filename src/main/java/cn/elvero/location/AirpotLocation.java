/*
 * Lazily created singleton that turns parallel name and coordinate arrays into a shared list of
 * three terminal points, built on the first lookup and indexed by the AIRPOT_TERMINAL constants.
 */
package cn.elvero.location;

import cn.elvero.model.LatLonModel;

import java.util.ArrayList;

public class AirpotLocation {
    
    private static AirpotLocation mInstance; 
    public static AirpotLocation getInstance()
    { 
        if (mInstance == null)
        { 
             mInstance = new AirpotLocation();
        } 
        return mInstance;
    }

    public static final int AIRPOT_TERMINAL_1 = 0;
    public static final int AIRPOT_TERMINAL_2 = 1;
    public static final int AIRPOT_TERMINAL_3 = 2;
    
    
    // longitude, latitude pairs, one per terminal
    private double apLatLon[] = {
        116.587601,40.084770,
        116.592748,40.079529,
        116.615539,40.053069,
    };
    
    private String[] apName = {
      "\u5317\u4eac\u9996\u90fd\u673a\u573a1\u53f7\u822a\u7ad9\u697c",
      "\u5317\u4eac\u9996\u90fd\u673a\u573a2\u53f7\u822a\u7ad9\u697c",
      "\u5317\u4eac\u9996\u90fd\u673a\u573a3\u53f7\u822a\u7ad9\u697c",
    };
    
    /**
     * Static, so the built list is shared by every instance and visible to other classes.
     */
    public static ArrayList<LatLonModel> airpotList;
    
    public LatLonModel getTerminal(int location)
    {
        // The list is built on the first call, when it is empty, or when location falls outside 0
        // to 2.
        if (airpotList == null || airpotList.size() == 0 || location < 0 || location > 2)
        {
            buildData();
        }
        return airpotList.get(location);   
    }
    
    private ArrayList<LatLonModel> buildData(){
        airpotList = new ArrayList<LatLonModel>(3);
        for(int i = 0; i < apName.length;i++)
        {
            LatLonModel aEntry = new LatLonModel();
            aEntry.name = apName[i];
            // Entry i takes its longitude from slot 2i and its latitude from slot 2i+1, e.g. i = 1
            // reads slots 2 and 3.
            aEntry.lon = apLatLon[i*2];
            aEntry.lat = apLatLon[i*2+1];
            airpotList.add(aEntry);
        }
        return airpotList;
    }  
}
