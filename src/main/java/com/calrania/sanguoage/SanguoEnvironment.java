/*
 * Holds the game gateway URL in a public, mutable static field.
 */
package com.calrania.sanguoage;

public class SanguoEnvironment {

	public static String OFFICIALHTTP = "http://gateway.example/game_gateway/http.do";
}
