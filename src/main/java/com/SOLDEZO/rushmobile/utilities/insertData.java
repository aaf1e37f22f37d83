/*
 * Keeps local SQLite copies of branches, videos and specials in step with a remote dealer-data
 * API. checkServerForUpdates fetches the server's per-type last-modified dates and reads the saved
 * dates under a shared static lock. A type is downloaded when its saved date is missing or
 * differs, or, for videos and specials, when the stored rows lack images. Each download replaces
 * the local rows and then stores the server date, so a failed download leaves the old date and is
 * retried on the next check. A failure in one type is printed and does not stop the later types.
 */
package com.SOLDEZO.rushmobile.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.SOLDEZO.rushmobile.DAO.BranchJSONDataSource;
import com.SOLDEZO.rushmobile.DAO.DealershipDataSource;
import com.SOLDEZO.rushmobile.DAO.LastModifiedDataSource;
import com.SOLDEZO.rushmobile.DAO.SpecialsDataSource;
import com.SOLDEZO.rushmobile.DAO.VideosDataSource;
import com.SOLDEZO.rushmobile.models.LastModified;
import com.SOLDEZO.rushmobile.models.Special;
import com.SOLDEZO.rushmobile.models.TempSpecialObject;
import com.SOLDEZO.rushmobile.models.Video;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class insertData {

	/**
	 * Static, so every instance shares it; each open/read/write of the last-modified table in this
	 * class runs inside it.
	 */
	private static Object lastModifiedLock = new Object();

	public void checkServerForUpdates(Activity context) throws ClientProtocolException, IOException, JSONException
	{

		// If this request fails, the exception propagates before any local table is touched.
		List<LastModified> lastModifiedsServer = getCurrentLastModifieds();

		LastModifiedDataSource ds = new LastModifiedDataSource(context);

		List<LastModified> savedlastModifieds = new ArrayList<LastModified>();

		// Note: A lock guards every access to the last modified table, so the
		// saved dates are read here without another thread changing them
		// at the same time.

		synchronized(lastModifiedLock) {
			ds.open();
			savedlastModifieds = ds.getLastModifieds();
			ds.close();
		}


		// These placeholders stay in place when no saved row of that type exists.
		LastModified zipLastModified = new LastModified(); 
		LastModified specialsLastModified = new LastModified(); 
		LastModified videosLastModified = new LastModified();
		LastModified branchesLastModified = new LastModified();

		// Rows are matched by exact type string; if two rows share a type, the later one wins.
		for(LastModified lm : savedlastModifieds)
		{
			if(lm.getType().equals("Branches"))
			{
				branchesLastModified = lm;
			}
			if(lm.getType().equals("ZipCodes"))
			{
				zipLastModified = lm;
			}

			if(lm.getType().equals("Specials"))
			{
				specialsLastModified = lm;
			}
			if(lm.getType().equals("Videos"))
			{
				videosLastModified = lm;
			}
		}

		// If the server omits a type, the placeholder's date is the one compared against the saved
		// date.
		LastModified zipLastModifiedServer = new LastModified(); 
		LastModified specialsLastModifiedServer = new LastModified(); 
		LastModified videosLastModifiedServer = new LastModified();
		LastModified branchesLastModifiedServer = new LastModified();

		for(LastModified lm : lastModifiedsServer)
		{
			if(lm.getType().equals("Branches"))
			{
				branchesLastModifiedServer = lm;
			}
			if(lm.getType().equals("ZipCodes"))
			{
				zipLastModifiedServer = lm;
			}

			if(lm.getType().equals("Specials"))
			{
				specialsLastModifiedServer = lm;
			}
			if(lm.getType().equals("Videos"))
			{
				videosLastModifiedServer = lm;
			}
		}
		// Zip code changes are detected but not downloaded
		if(zipLastModified.getDate() != null)
		{
			if(!zipLastModified.getDate().equals(zipLastModifiedServer.getDate()))
			{
			}
		}

		// If branch needs updating then do it
		if(branchesLastModified.getDate() == null || !branchesLastModified.getDate().equals(branchesLastModifiedServer.getDate()))
		{
			// Update branches from server
			try{
				// The download runs first and the date is written only if it returns normally. A
				// thrown download error skips the date write.
				updateBranchValuesFromServer(context);
				LastModifiedDataSource lmds = new LastModifiedDataSource(context);

				synchronized(lastModifiedLock) {
					lmds.open();
					// After this, the next check compares equal dates and skips branches unless
					// the server date changes.
					lmds.replaceLastModified("Branches", branchesLastModifiedServer.getDate());
					lmds.close();
				}
			}catch(Exception e)
			{
				// Swallowed so that videos and specials are still checked.
				e.printStackTrace();
			}


		}

		// If videos need updating then do it
		if(videosLastModified.getDate() == null || !videosLastModified.getDate().equals(videosLastModifiedServer.getDate()) || this.videosNeedsUpdating(context))
		{
			// update videos from server
			try{
				// Also reached when the local video table is empty or any video lacks a thumbnail,
				// even if the dates match.
				updateValuesFromServer(context,"Videos");
				LastModifiedDataSource lmds = new LastModifiedDataSource(context);

				synchronized(lastModifiedLock) {
					lmds.open();
					lmds.replaceLastModified("Videos", videosLastModifiedServer.getDate());
					lmds.close();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}



		}
		// If specials need updating then do it
		if(specialsLastModified.getDate() == null || !specialsLastModified.getDate().equals(specialsLastModifiedServer.getDate()) || this.specialsNeedsUpdating(context))
		{
			try{
				// Also reached when there are no specials or any special lacks an image, even if
				// the dates match.
				updateValuesFromServer(context, "Specials");
				LastModifiedDataSource lmds = new LastModifiedDataSource(context);

				synchronized(lastModifiedLock) {
					lmds.open();
					lmds.replaceLastModified("Specials", specialsLastModifiedServer.getDate());
					lmds.close();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}

		}

	}

	// if metadata from server hasn't changed but app was wiped out and now we need to download the data for specials again while we have no pictures saved
	private boolean specialsNeedsUpdating(Context con)
	{
		// Starts true so that an empty table forces a download.
		boolean result = true;
		SpecialsDataSource ds = new SpecialsDataSource(con);
		ds.open();
		List<Special> specials = ds.getAllSpecials();
		ds.close();
		// Example: with three stored specials where the second has a null image, the loop sets
		// true and stops. If all three have images, the result is false.
		if(specials.size() != 0)
		{
			result = false;
			for(Special special : specials)
			{
				if(special.getImage() == null)
				{ // a special without an image means the specials must be downloaded again
					result = true;
					break;
				}
			}
		}
		return result;
	}
	private boolean videosNeedsUpdating(Context con)
	{
		// Unlike specialsNeedsUpdating this starts false, but an empty list sets it true. The loop
		// keeps going after the first missing thumbnail, with the same result.
		boolean result = false;
		VideosDataSource ds = new VideosDataSource(con);
		ds.open();
		List<Video> videos = ds.getAllVideos();
		ds.close();
		if(videos.size() == 0)
		{
			result = true;
		}	
		for(Video video : videos)
		{
			if(video.getImage() == null)
			{ // a video without its thumbnail means the videos must be downloaded again
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the server's list of type/date pairs. A non-200 status closes the response content
	 * and throws IOException with the reason phrase.
	 */
	private List<LastModified> getCurrentLastModifieds() throws ClientProtocolException, IOException, JSONException
	{
		List<LastModified> lastModifieds = new ArrayList<LastModified>();

		String jsonURL = "http://dealer-data.example/api/dates";	
		
		HttpClient httpclient = new DefaultHttpClient();

		HttpGet get = new HttpGet(InternetUtilities.resolveUrl(jsonURL));
		
		get.setHeaders(InternetUtilities.getHeaders());


		HttpResponse response = httpclient.execute(get);
		StatusLine statusLine = response.getStatusLine();
		if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole body is buffered in memory; ByteArrayOutputStream.toString decodes it with
			// the platform default charset.
			response.getEntity().writeTo(out);
			out.close();
			String responseString = out.toString();



			ObjectMapper mapper = new ObjectMapper();
			// The text is parsed to a tree, then that tree is read back into a typed
			// List<LastModified>.
			JsonNode node = mapper.readTree(responseString);
			TypeReference<List<LastModified>> typeRef = new TypeReference<List<LastModified>>() {};
			lastModifieds = mapper.readValue(node.traverse(), typeRef);
		} else{
			//Closes the connection.
			response.getEntity().getContent().close();
			throw new IOException(statusLine.getReasonPhrase());
		}	

		return lastModifieds;
	}

	/**
	 * Stores the branch response verbatim rather than parsing it. Deleting first leaves exactly
	 * one stored JSON row, and DealershipDataSource.clearCache() is called only after the new row
	 * is saved.
	 */
	private void updateBranchValuesFromServer(Context context) throws ClientProtocolException, IOException, JSONException
	{
		String jsonURL = "http://dealer-data.example/api/branches";


		HttpClient httpclient = new DefaultHttpClient();

		HttpGet get = new HttpGet(InternetUtilities.resolveUrl(jsonURL));
		get.setHeaders(InternetUtilities.getHeaders());

		HttpResponse response = httpclient.execute(get);
		StatusLine statusLine = response.getStatusLine();
		if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			String responseString = out.toString();

			// save the raw branch json

			BranchJSONDataSource bds = new BranchJSONDataSource(context);
			bds.open();
			bds.deleteAllBranchJSON();
			bds.saveBranchJSON(responseString);
			bds.close();
			DealershipDataSource.clearCache();
		} else{
			//Closes the connection.
			response.getEntity().getContent().close();
			throw new IOException(statusLine.getReasonPhrase());
		}		
	}
	/**
	 * Maps the type to its endpoint, and an unknown type returns without a request. For "Branches"
	 * the body is fetched but not stored here; checkServerForUpdates uses
	 * updateBranchValuesFromServer for branches.
	 */
	private void updateValuesFromServer(Context context, String type) throws ClientProtocolException, IOException, JSONException
	{
		String jsonURL = "";

		if(type.equals("Videos"))
		{
			jsonURL = "http://dealer-data.example/api/videos";

		}
		else if(type.equals("Specials"))
		{
			jsonURL = "http://dealer-data.example/api/specials";

		}
		else if(type.equals("Branches"))
		{
			jsonURL = "http://dealer-data.example/api/branches";

		}
		else
		{
			return;
		}

		HttpClient httpclient = new DefaultHttpClient();

		HttpGet get = new HttpGet(InternetUtilities.resolveUrl(jsonURL));
		get.setHeaders(InternetUtilities.getHeaders());

		HttpResponse response = httpclient.execute(get);
		StatusLine statusLine = response.getStatusLine();
		if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.getEntity().writeTo(out);
			out.close();
			String responseString = out.toString();

			// now that you have the responseString, deal with it
			if(type.equals("Videos"))
			{
				parseJSONToVideo(context, responseString);

			}
			else if(type.equals("Specials"))
			{
				parseJSONToSpecial(context, responseString);

			}
			else if(type.equals("Branches"))
			{

			}
			else
			{
				return;
			}

		} else{
			//Closes the connection.
			response.getEntity().getContent().close();
			throw new IOException(statusLine.getReasonPhrase());
		}		
	}

	/**
	 * Parses the video list, reduces each URL to the part after the last "watch?v=" and numbers
	 * the videos in server order. It downloads every thumbnail and then replaces the whole video
	 * table.
	 */
	private void parseJSONToVideo(Context context, String responseString) throws JSONException, JsonParseException, JsonMappingException, IOException
	{

		ObjectMapper mapper = new ObjectMapper();

		TypeReference<List<Video>> typeRef = new TypeReference<List<Video>>() {};
		List<Video> videos = mapper.readValue(responseString, typeRef);

		int count = 0;
		String queryString = "";
		
		for(Video video : videos)
		{
			queryString = "watch?v=";
			// Example: ".../watch?v=abc123" becomes "abc123". Without "watch?v=", lastIndexOf
			// gives -1, so the substring starts at index 7.
			String urlSegment = video.getUrl().substring(video.getUrl().lastIndexOf(queryString) + queryString.length());
			video.setUrl(urlSegment);
			// Sort values run 0..n-1 in the order the server listed them.
			video.setSort(count);
			count ++;
		}
		for(Video v : videos)
		{
			// A failed thumbnail download leaves a null image, which makes videosNeedsUpdating
			// report true on the next check.
			byte[] image = getFileFromUrl(v.getThumbnailURL());
			v.setImage(image);
		}
		// Now insert videos into sqlite
		VideosDataSource dataSource = new VideosDataSource(context);


		dataSource.open();
		// The old rows are deleted only after parsing and downloads finish, so a JSON error leaves
		// the previous videos in place.
		dataSource.deleteAllVideos();
		for(Video video : videos)
		{
			try{
				dataSource.createVideo(video.getTitle(), video.getUrl(), video.getSort(), video.getImage());
			}catch(Exception e)
			{
				// A failed row is logged and skipped, so the remaining videos are still inserted.
				Log.d("Video DB","Failed to insert special");
			}
		}
		dataSource.close();


	}

	/**
	 * Unlike videos, the specials table is emptied before the response is parsed. A parse error
	 * therefore leaves no specials, and specialsNeedsUpdating then forces a fresh download next
	 * time.
	 */
	private void parseJSONToSpecial(Context context, String responseString) throws IOException 
	{

		SpecialsDataSource dataSource = new SpecialsDataSource(context);
		dataSource.open();
		dataSource.deleteAllSpecials();
		dataSource.close();
		ObjectMapper mapper = new ObjectMapper();

		TypeReference<List<TempSpecialObject>> typeRef = new TypeReference<List<TempSpecialObject>>() {};
		List<TempSpecialObject> tempSpecialObjects = mapper.readValue(responseString, typeRef);

		List<Special> specials = new ArrayList<Special>();
		byte[] image;
		int count = 0;

		for(TempSpecialObject ts : tempSpecialObjects)
		{
			// Only the downloaded image is kept from each entry. Every special starts unviewed,
			// with its sort value taken from its position in the list.
			image = getFileFromUrl(ts.getUrl());

			Special special = new Special();
			special.setImage(image);
			special.setViewed(false);
			special.setSort(count);
			specials.add(special);
			count ++;
		}

		dataSource.open();

		for(Special special : specials)
		{
			try{
				dataSource.createSpecial(special.getImage(), special.isViewed(), special.getSort());
			}
			catch(Exception e)
			{
				// A failed row is logged and skipped; the others are still inserted.
				Log.d("Special DB","Failed to insert special");
			}
		}

		dataSource.close();

	}


	/**
	 * Returns the body bytes on a 200 response that has an entity. It returns null for any other
	 * status, a missing entity or any exception.
	 */
	private byte[] getFileFromUrl(String downloadUrl)
	{
		DefaultHttpClient mHttpClient = new DefaultHttpClient(); 
		HttpGet mHttpGet = new HttpGet(InternetUtilities.resolveUrl(downloadUrl)); 
		mHttpGet.setHeaders(InternetUtilities.getHeaders());
		byte[] imageData = null;
		try {
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
			if(mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity entity = mHttpResponse.getEntity();
				if (entity != null) { 
					imageData = EntityUtils.toByteArray(entity);

				}
			}
		} catch (Exception e){

		}	
		return imageData;
	}
}
