package com.calvatia.p2gpowerdisplay.connection;

public class APIConstants {

    public static final String RelaseURL = "https://release-server.example/server/poweraccess.php";
    public static final String DevelopURL = "http://192.168.202.213/server/poweraccess.php";
}
