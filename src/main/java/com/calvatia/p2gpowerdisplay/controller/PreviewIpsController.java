/*
 * Saves an inverter found in the preview list, with no datalogger, after checking that its name is
 * unused within the plant, and exposes that name check on its own.
 */
package com.calvatia.p2gpowerdisplay.controller;

import android.app.Activity;

import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;

public class PreviewIpsController {

   public PreviewIpsController(){
   }

   /**
    * Returns false without writing when the name already exists in the plant. Otherwise it returns
    * addNewInverter's result, storing the datalogger fields as 0, empty strings and port 0.
    */
   public boolean saveInverterInDB(String inverterName, String plantName, int numberOfModules, String ip, int port, Activity activity) {
      boolean inverterNameExists = SQLiteConnectionLocal.getInstance(activity).checkInverterNameInDB(inverterName, plantName);
      if (!inverterNameExists) {
         return SQLiteConnectionLocal.getInstance(activity).addNewInverter(inverterName, numberOfModules, ip, plantName, port, 0, "", "", 0);
      }
      return false;
   }

    public boolean existInverterNameInDB(String inverterName, String plantName, Activity activity) {
        return SQLiteConnectionLocal.getInstance(activity).checkInverterNameInDB(inverterName, plantName);
    }
}
