/*
 * Builds the drill-down menu for filtering services: given the first and second selections, it
 * returns a header title with the options for the next level, or null when no further level
 * exists. Callers pass null for a level not yet chosen, and the three null patterns pick the top
 * list, the second list or the third list.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.util.Pair;

import java.util.ArrayList;

public class BranchSearch {

	public static Pair<String, ArrayList<String>> getNextLevelListAndName(String levelOne, String levelTwo)
	{
		// Stays null for every case that ends the drill-down.
		Pair<String, ArrayList<String>> itemPair = null;
		
		// This check runs before the null checks, so an All in either level returns null, for
		// example (All, null) or (Parts, All).
		if ((levelOne != null && levelOne.equals("All")) || (levelTwo != null && levelTwo.equals("All")))
		{
			// an "All" selection ends the drill-down, so no further level is built.
			return itemPair;
		}
		else if (levelOne == null)
		{
			// This branch is also taken when levelOne is null but levelTwo is not, giving the top
			// list again.
			ArrayList<String> tempItems = new ArrayList<String>();
			
			String headerTitle = "Type";
			
			tempItems.add("All");
			tempItems.add("Repair Services");
			tempItems.add("Parts");
			tempItems.add("New Sales");
			tempItems.add("Used Sales");
			tempItems.add("Leasing");
			tempItems.add("Insurance");
			tempItems.add("Other Services");
			
			itemPair = new Pair<String, ArrayList<String>>(headerTitle, tempItems);
		}
		else if (levelOne != null && levelTwo == null)
		{
			ArrayList<String> tempItems = new ArrayList<String>();
			// An unmatched levelOne leaves this empty title and an empty list, so a non-null pair
			// with nothing in it is returned.
			String headerTitle = "";
			
			if (levelOne.equals("Repair Services"))
			{
				headerTitle = "Truck Type";
				
				tempItems.add("All");
				tempItems.add("Heavy Duty Truck");
				tempItems.add("Medium Duty Truck");
				tempItems.add("Buses");
				tempItems.add("Cranes");
				tempItems.add("Tow Trucks");
				tempItems.add("Refuse");
				tempItems.add("Trailer");
				tempItems.add("Other");
			}
			else if (levelOne.equals("Parts"))
			{
				headerTitle = "Parts Type";
				
				// This first item is not the string All, so choosing it does not trigger the All
				// check; a later call with Parts as levelOne returns null anyway.
				tempItems.add("All Truck Types");
				tempItems.add("Rig Tough Parts");
				tempItems.add("Chrome Parts");
				tempItems.add("Crane Parts");
				tempItems.add("Tow Parts");
				tempItems.add("Refuse Parts");
			}
			else if (levelOne.equals("New Sales"))
			{
				headerTitle = "Vehicle Type";
				
				tempItems.add("All");
				tempItems.add("Heavy Duty");
				tempItems.add("Medium Duty");
				tempItems.add("Bus");
				tempItems.add("Crane");
				tempItems.add("Towing");
				tempItems.add("Refuse");
			}
			else if (levelOne.equals("Used Sales"))
			{
				// Used Sales has no further levels.
				return itemPair;
			}
			else if (levelOne.equals("Leasing"))
			{
				headerTitle = "Brand";
				
				tempItems.add("All");
				tempItems.add("Idealease");
				tempItems.add("Paclease");
			}
			else if (levelOne.equals("Insurance"))
			{
				headerTitle = "Fleet Size";
				
				// Insurance and Other Services offer no All item.
				tempItems.add("1-4");
				tempItems.add("5+");
			}
			else if (levelOne.equals("Other Services"))
			{
				headerTitle = "Service";
				
				tempItems.add("Custom Vehicle Solutions");
				tempItems.add("Perfection Equipment");
				tempItems.add("World Wide Tire");
				tempItems.add("Chrome Country");
			}
			
			itemPair = new Pair<String, ArrayList<String>>(headerTitle, tempItems);
		}
		else if (levelOne != null && levelTwo != null)
		{
			// we have level one and two saved. 
			ArrayList<String> tempItems = new ArrayList<String>();
			String headerTitle = "";
			
			if (levelOne.equals("Repair Services"))
			{
				// The repair list is the same whatever truck type levelTwo holds.
				headerTitle = "Repair";
				
				tempItems.add("All");
				tempItems.add("General Truck Repair");
				tempItems.add("Preventative Maintenance");
				tempItems.add("Oil and Coolant Analysis");
				tempItems.add("Major Engine");
				tempItems.add("DPF Cleaning");
				tempItems.add("Transmission");
				tempItems.add("Alignment");
				tempItems.add("Suspension");
				tempItems.add("Body Shop");
				tempItems.add("CNG Vehicle Repair");
				tempItems.add("Mobile Service");
				tempItems.add("LNG Vehicle Repair");
			} 
			else if (levelOne.equals("Parts"))
			{
				// Parts has no third level.
				return itemPair;
			}
			else if (levelOne.equals("New Sales"))
			{
				headerTitle = "Vehicle Type";
				
				// All comes first, then the makes for the chosen vehicle type; for example (New
				// Sales, Bus) gives header Vehicle Type with All, Blue Bird, IC BUS, Collins,
				// Micro Bird, Elkhart Coach.
				tempItems.add("All");
				
				if (levelTwo.equals("Heavy Duty"))
				{
					tempItems.add("Peterbilt");
					tempItems.add("International");
				}
				else if (levelTwo.equals("Medium Duty"))
				{
					tempItems.add("Ford");
					tempItems.add("Hino");
					tempItems.add("Isuzu");
					tempItems.add("Peterbilt");
					tempItems.add("Mitsubishi Fuso");
					tempItems.add("International");
				}
				else if (levelTwo.equals("Bus"))
				{
					tempItems.add("Blue Bird");
					tempItems.add("IC BUS");
					tempItems.add("Collins");
					tempItems.add("Micro Bird");
					tempItems.add("Elkhart Coach");
				}
				else if (levelTwo.equals("Crane"))
				{
					tempItems.add("National");
					tempItems.add("Manitex");
					tempItems.add("Fassi");
					tempItems.add("Jeffo");
				}
				else if (levelTwo.equals("Towing"))
				{
					tempItems.add("Jerrdan");
					tempItems.add("Peterbilt");
					tempItems.add("Hino");
					tempItems.add("Ford");
				}
				else if (levelTwo.equals("Refuse"))
				{
					tempItems.add("Peterbilt");
					tempItems.add("Imperial");
					tempItems.add("McNeilus");
					tempItems.add("Heil");
					tempItems.add("Labree");
					tempItems.add("Amrep");
					tempItems.add("Agility");
				}
			}
			else if (levelOne.equals("Used Sales") || levelOne.equals("Leasing")
					|| levelOne.equals("Insurance") || levelOne.equals("Other Services"))
			{
				// They are done with the next levels at this point.
				return null;
			}
			
			// An unmatched levelTwo under New Sales yields just All, and an unmatched levelOne
			// yields an empty title and empty list.
			itemPair = new Pair<String, ArrayList<String>>(headerTitle, tempItems);
		}
		return itemPair;
	}
}
