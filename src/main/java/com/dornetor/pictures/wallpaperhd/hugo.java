/*
 * Shows a gallery of bundled wallpapers with a large preview, and lets the user set the selected
 * one as wallpaper, save it to Downloads or share it. At creation it fills a private preferences
 * file from an XOR-encoded raw resource and reads its settings into fields. It then reconciles an
 * ad configuration kept in preferences with one stored in a Firebase Realtime Database node,
 * choosing which copy to apply by comparing timestamps. applyConfig, the gallery adapter and
 * onResume read that stored JSON to decide, through AdManager, when to load or show ads, sharing
 * the preferences, view counter and flags kept as fields. Previews are decoded off the main thread
 * by an AsyncTask that is cancelled whenever a newer selection arrives.
 */
package com.dornetor.pictures.wallpaperhd;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Wallpaper gallery: previews, sets, saves and shares the bundled images.
 */
public class hugo extends Activity
				implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private static final String LOG_TAG = "secure";

	private Gallery gallery;
	private ImageView previewView;
	/**
	 * Full-size image ids, index-aligned with thumbResIds: a gallery position picks a thumbnail
	 * from one list and the preview, wallpaper and shared image from this one.
	 */
	private ArrayList<Integer> imageResIds;
	private ArrayList<Integer> thumbResIds;

	/**
	 * Gallery views built since the last ad attempt; getView increments it and sets it back to 0
	 * after each attempt, and onCreate and setupViews zero it too.
	 */
	int viewCount = 0;

	private void loadResourceIds() {
		// Allocate memory for thumbnail and image resource ids ArrayList's
		thumbResIds = new ArrayList<>(24);
		imageResIds = new ArrayList<>(24);

		// Collect resource ids
		Resources res = getResources();
		String pkgName = getApplication().getPackageName();
		// R.array.selector names the full images and R.array.uniquely the thumbnails; resourceType
		// must already be read from preferences, which is why onCreate reaches this through
		// setupViews only after loading settings.
		collectResourceIds(res, pkgName, R.array.selector, R.array.uniquely);
	}

	// Collect resource ids from String arrays and store them in an ArrayList
	private void collectResourceIds(Resources res, String pkgName, int pictures, int thumbnails) {
		String[] imageNames = res.getStringArray(pictures);
		int resId;
		for (String imageName : imageNames) {
			resId = res.getIdentifier(imageName, resourceType, pkgName);
			// getIdentifier returns 0 for an unknown name and such entries are dropped, which
			// shifts later positions down by one, so both lists line up only when both arrays
			// resolve completely.
			if (resId != 0)
				imageResIds.add(resId);
		}

		imageNames = res.getStringArray(thumbnails);
		for (String imageName : imageNames) {
			resId = res.getIdentifier(imageName, resourceType, pkgName);
			if (resId != 0)
				thumbResIds.add(resId);
		}
	}

	/**
	 * All settings live in the private "kulbhushan" file; after each apply the code fetches prefs
	 * again before reading further.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	// values read from the settings
	String defaultNumber;
	/**
	 * Filled in onCreate from keys loaded out of the raw resource; a key that is absent yields the
	 * empty string.
	 */
	String erectValue;
	String outputsValue;
	String unitIdA;
	String unitIdB;
	String outputsName;
	String unitIdC;
	String unitIdD;
	String sandraValue;
	String unitIdE;
	String unitIdF;
	String divakarValue;
	String unitIdG;
	String unitIdH;
	String databasePath;
	String adOutput;
	String delayOutput;
	String expectedClose;
	String defaultClose;
	String refuseValue;
	String mimeType;
	String cacheDirName;
	String fileSeparator;
	String fileNamePrefix;
	String factValue;
	String pathSeparator;
	String fileExtension;
	String fileSuffix;
	String membersValue;
	String vogueValue;
	String reflectedValue;
	String acrossValue;
	String resourceType;
	String shareTitle;
	String spareSetting;

	/**
	 * Drawn once per onCreate in 1..randomBound; applyConfig compares it with the config's levitra
	 * value to decide whether ads stay enabled for this session.
	 */
	long randomRoll;
	int randomBound;

	// database
	FirebaseDatabase database;
	DatabaseReference gamingRef;

	/**
	 * Request code sent with the storage permission request; it keeps its default of 0, and the
	 * result handler does not check it.
	 */
	private int permissionRequestCode;
	/**
	 * Baseline config timestamp from the "arrival" setting: default configs are stamped with it,
	 * and a local timestamp below it stops applyConfig whenever the remote copy cannot be read.
	 */
	long threshold;
	long secondaryThreshold;
	AdConfig mLocalConfig;
	/**
	 * Set true once the remote timestamp read either returns or is cancelled.
	 */
	boolean dataLoaded;

	AdState localState;
	AdState remoteState;
	AdState cachedState;
	/**
	 * 0 means no local config was stored; it is then replaced by threshold once defaults are
	 * saved.
	 */
	Long localTime;
	Long remoteTime;
	AdConfig newConfig;

	/**
	 * Last config parsed from "nabhas"; onResume reads it without parsing, so it relies on
	 * applyConfig, tryShowSecondAd or getView having set it first.
	 */
	AdConfig currentConfig;

	String emptyString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Per-instance counters: onResume uses resumeCount to skip the first resume, and getView
		// uses adsShown to choose the spacing of the first ad.
		resumeCount = 0;
		adsShown = 0;

		prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
		editor = prefs.edit();

		// Must run before any prefs.getString below, since the settings read here come from the
		// resource it loads.
		loadPreferencesFromRaw();

		emptyString = "";
		// defaultNumber is the fallback for the numeric settings below; if a key and "aadi" are
		// both missing, parseLong gets the empty string and throws NumberFormatException.
		defaultNumber = prefs.getString("aadi", emptyString);
		erectValue = prefs.getString("erect", emptyString);
		outputsValue = prefs.getString("puppy", emptyString);
		unitIdA = prefs.getString("nabendu", emptyString);
		unitIdB = prefs.getString("underoath", emptyString);
		outputsName = prefs.getString("sydney", emptyString);
		unitIdC = prefs.getString("export", emptyString);
		unitIdD = prefs.getString("rent", emptyString);
		sandraValue = prefs.getString("sandra", emptyString);
		unitIdE = prefs.getString("fixtures", emptyString);
		unitIdF = prefs.getString("pasadena", emptyString);
		divakarValue = prefs.getString("divakar", emptyString);
		unitIdG = prefs.getString("kyrgyzstan", emptyString);
		unitIdH = prefs.getString("count", emptyString);
		databasePath = prefs.getString("argentina", emptyString);
		adOutput = prefs.getString("knee", emptyString);
		delayOutput = prefs.getString("dutch", emptyString);
		expectedClose = prefs.getString("raspberry", emptyString);
		defaultClose = prefs.getString("upside", emptyString);
		refuseValue = prefs.getString("refuse", emptyString);
		mimeType = prefs.getString("touched", emptyString);
		cacheDirName = prefs.getString("donations", emptyString);
		fileSeparator = prefs.getString("raise", emptyString);
		fileNamePrefix = prefs.getString("maximize", emptyString);
		factValue = prefs.getString("fact", emptyString);
		pathSeparator = prefs.getString("darfur", emptyString);
		fileExtension = prefs.getString("degrees", emptyString);
		fileSuffix = prefs.getString("cornell", emptyString);
		membersValue = prefs.getString("members", emptyString);
		vogueValue = prefs.getString("vogue", emptyString);
		reflectedValue = prefs.getString("reflected", emptyString);
		acrossValue = prefs.getString("across", emptyString);
		resourceType = prefs.getString("todays", emptyString);
		shareTitle = prefs.getString("gases", emptyString);
		threshold =  Long.parseLong(prefs.getString("arrival", defaultNumber));
		secondaryThreshold =  Long.parseLong(prefs.getString("overcast", defaultNumber));
		// randomBound parses the same "arrival" entry as threshold; Random.nextInt needs it above
		// 0 or throws IllegalArgumentException.
		randomBound = Integer.parseInt(prefs.getString("arrival", defaultNumber));

		viewCount = 0;
		// send the Intent to load ads
		AdManager.init(this);

		// random value between 1 and randomBound
		randomRoll = new Random().nextInt(randomBound) + 1;
		// "tabs" counts launches, while "adhita" and "nityagopal" restart at 0 each launch and are
		// later bumped by onWallpaperSet and onPictureSaved respectively.
		editor = prefs.edit();
		editor.putString("outputs", outputsName);
		editor.putLong("tabs", 1 + prefs.getLong("tabs", 0));
		editor.putLong("adhita", 0);
		editor.putLong("nityagopal", 0);
		editor.putLong("veera", 0);

		// Each ad unit gets its own roll in 1..randomBound, stored under "knowingly" followed by
		// the unit id.
		int roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdA, roll);
		roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdB, roll);
		roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdC, roll);
		roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdD, roll);
		roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdE, roll);
		roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdF, roll);
		roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdG, roll);
		roll = new Random().nextInt(randomBound) + 1;
		editor.putLong("knowingly"+unitIdH, roll);

		// getaway starts true on every launch and only applyConfig clears it; compact starts
		// false, which keeps the error toasts below silent until applyConfig sets it.
		editor.putBoolean("getaway", true);
		editor.putBoolean("compact", false);
		editor.putString("dwarakaa", prefs.getString("empire", emptyString));
		editor.apply();

		prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);

		// create UI
		setupViews();

		/**firebase remote config field **/
		Gson gson= new Gson();
		// The stored config is only the AdConfig part; its timestamp lives separately under "time".
		String json= prefs.getString("nabhas",emptyString);

		// A stored JSON config together with its "time" value forms the local state; with no JSON,
		// localTime stays 0.
		localState = new AdState();
		localTime = 0L;
		if(!json.equals(emptyString)){
			localState.karun =gson.fromJson(json, AdConfig.class);
			localTime = prefs.getLong("time",0);
			localState.gaming= localTime;
		}

		// With no usable timestamp the defaults are stored stamped with threshold, so localTime
		// equals threshold and passes every localTime >= threshold check below; a stored JSON
		// whose time is 0 is overwritten here too.
		if(localTime==0){
			saveDefaultConfig();
			localTime = threshold;
		}

		// check if have network connection
		if(isNetworkAvailable())
		try{
			// Firebase is used only when a network is connected and Play services report SUCCESS;
			// every failure path applies the local config only if localTime >= threshold.
			if(isPlayServicesAvailable(this)){
			remoteTime = null;
			database = FirebaseDatabase.getInstance();
			gamingRef = database.getReference(databasePath+prefs.getString("cerebral",emptyString)).child("gaming");
			dataLoaded = false;

			// read the remote config time stamp
			database.getReference(databasePath+prefs.getString("cerebral",emptyString)).child("gaming").addListenerForSingleValueEvent( new ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
						dataLoaded = true;
                        remoteTime = dataSnapshot.getValue( Long.class);
						// A missing timestamp means the node holds nothing yet: defaults are
						// written and treated as stamped with threshold.
						if(remoteTime==null){
							uploadDefaultConfig();
							remoteTime = threshold;
						}
                        // Example with threshold 1000: local 1200 and remote 1200 apply the stored
                        // copy; remote 999 with local 1200 also keeps it; remote 1300 fetches and
                        // stores the remote copy first.
                        if(remoteTime.equals(localTime)){
							// don't update and apply config
							applyConfig();
						}else if(remoteTime==999 && localTime>=threshold){
							// don't update and apply config
							applyConfig();
						}else{
							// load remoteConfig and save it in sharepreferences
							loadRemoteConfig();
						}
                    }

                    @Override
                    public void onCancelled( DatabaseError databaseError) {
						dataLoaded = true;

						// compact is true here only if applyConfig has already run in this session
						// and matched the close value.
						if(getSharedPreferences("kulbhushan", MODE_PRIVATE).getBoolean("compact",false) )
                        Toast.
							makeText(hugo.this, databaseError.getMessage(), Toast.LENGTH_LONG).
							show();

						if(localTime>=threshold){
							applyConfig();
						}
                    }
                });
			}else{
				if(getSharedPreferences("kulbhushan", MODE_PRIVATE).getBoolean("compact",false) )
				Toast.makeText(this, "devya", Toast.LENGTH_LONG).show();

				if(localTime>=threshold){
					applyConfig();
				}

			}

		}catch(Exception ex){
			// Any exception from the Play services check or the database setup falls back to the
			// local config under the same threshold rule.
			if(getSharedPreferences("kulbhushan", MODE_PRIVATE).getBoolean("compact",false) )
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();

			if(localTime>=threshold){
				applyConfig();
			}
		}else{
			if(localTime>=threshold){
				// don't update and apply config
				applyConfig();
			}
		}

	}

	/**
	 * The outcome arrives in onRequestPermissionsResult, which uses permissionRequest to decide
	 * which action to resume.
	 */
	private void requestStoragePermission(){
		ActivityCompat.requestPermissions(this,
										  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
												  Manifest.permission.READ_EXTERNAL_STORAGE,
												  Manifest.permission.WRITE_EXTERNAL_STORAGE},
										  permissionRequestCode);
	}


	/**
	 * Builds the default config from settings and writes it, wrapped with timestamp threshold,
	 * over the whole node whose "gaming" child was read; it needs database to be set, so it runs
	 * only from the remote callback, and each numeric setting must parse as a long.
	 */
	private void uploadDefaultConfig(){

		newConfig = new AdConfig();
		newConfig.levitra = Long.parseLong(prefs.getString("stood", emptyString));
		newConfig.editorial =0;
		newConfig.praver =  Long.parseLong(prefs.getString("blogthis", emptyString));
		newConfig.laptop =  Long.parseLong(prefs.getString("nirvan", emptyString));
		newConfig.explosive = Long.parseLong(prefs.getString("nominees", emptyString));

		newConfig.naasih = prefs.getString("bringing", emptyString);
		newConfig.schooling = prefs.getString("aggregator", emptyString);
		newConfig.irvine = prefs.getString("portraits", emptyString);
		newConfig.close = defaultClose;
		newConfig.netware11 = emptyString;
		newConfig.netware12 =emptyString;
		newConfig.netware21 = emptyString;
		newConfig.netware22 = emptyString;
		newConfig.netware31 = emptyString;
		newConfig.netware32 = emptyString;
		newConfig.netware41 = emptyString;
		newConfig.netware42 = emptyString;

		AdState configwrapper = new AdState();
		configwrapper.gaming = threshold;
		configwrapper.karun = newConfig;
		database.getReference(databasePath+prefs.getString("cerebral",emptyString)).setValue(configwrapper);
	}
	/**
	 * Same defaults as uploadDefaultConfig, kept locally instead: JSON under "nabhas" and "time"
	 * set to threshold, through the editor opened in onCreate.
	 */
	private void saveDefaultConfig(){

		newConfig = new AdConfig();
		newConfig.levitra = Long.parseLong(prefs.getString("stood", emptyString));
		newConfig.editorial =0;
		newConfig.praver =  Long.parseLong(prefs.getString("blogthis", emptyString));
		newConfig.laptop =  Long.parseLong(prefs.getString("nirvan", emptyString));
		newConfig.explosive = Long.parseLong(prefs.getString("nominees", emptyString));

		newConfig.naasih = prefs.getString("bringing", emptyString);
		newConfig.schooling = prefs.getString("aggregator", emptyString);
		newConfig.irvine = prefs.getString("portraits", emptyString);
		newConfig.close = defaultClose;
		newConfig.netware11 = emptyString;
		newConfig.netware12 =emptyString;
		newConfig.netware21 = emptyString;
		newConfig.netware22 = emptyString;
		newConfig.netware31 = emptyString;
		newConfig.netware32 = emptyString;
		newConfig.netware41 = emptyString;
		newConfig.netware42 = emptyString;

		/** save locally**/
		Gson gson= new Gson();
		String json = gson.toJson(newConfig);
		editor.putLong("time",threshold);
		editor.putString("nabhas",json);
		editor.apply();
		prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
	}
	/**
	 * Reads the whole node as an AdState, replaces the local "nabhas" JSON and "time" with it,
	 * then applies it; a null snapshot leaves the local copy as it was and applies nothing.
	 */
	private void loadRemoteConfig(){

		database.getReference(databasePath+prefs.getString("cerebral",emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

					remoteState = dataSnapshot.getValue(AdState.class);
					if(remoteState!=null){
						// fill sharepreferences with received data
						editor = prefs.edit();
						Gson gson= new Gson();
						String json = gson.toJson(remoteState.karun);
						editor.putString("nabhas",json);
						editor.putLong("time",remoteState.gaming);
						editor.apply();
						prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);

						applyConfig();
					}

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(hugo.this, "expression", Toast.LENGTH_LONG).show();
                }
            });

	}
	/**
	 * Reads the config back from preferences rather than from memory, so it applies whichever copy
	 * was saved last.
	 */
	private void applyConfig(){
		// get string data and rebuild a json as object
		currentConfig = new Gson().
			fromJson(prefs.getString("nabhas",emptyString), AdConfig.class);

		// Example: levitra 40 with randomBound 100 keeps ads on for rolls 1 to 40 and clears
		// getaway for 41 to 100; every ad condition in this class requires getaway true.
		if(randomRoll>currentConfig.levitra){
			editor.putBoolean("getaway", false);
			editor.apply();
			prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
		}

		// check if not close to apply
		if(currentConfig.close.equals(expectedClose)){
			// A matching close value sets compact, which enables error toasts, and skips both ad
			// loads below.
			editor.putBoolean("compact", true);
			editor.apply();
			prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
		}else{

			// A field missing from the JSON reaches ConfigParser as an empty string.
			if(currentConfig.netware21==null)currentConfig.netware21=emptyString;
			// Judging by use: firstValue and secondValue cap the unit's show and click counts,
			// fourth to sixth values go to shouldShowAd, seventhText selects the network,
			// eighthText goes to the load call and thirdValue to the interstitial load.
			final ConfigParser primaryLimits = new ConfigParser(currentConfig.netware21);

			// The conditions are evaluated left to right. shouldShowAd is called only when the
			// counts, "pimp" and getaway checks have all passed.
			if (AdManager.getShowCount(this, unitIdC) < primaryLimits.firstValue
				&& AdManager.getClickCount(this, unitIdC) < primaryLimits.secondValue
				&& prefs.getLong("pimp", 0) < 1
				&& prefs.getBoolean("getaway", false)
				&& AdManager.shouldShowAd(hugo.this,
								   unitIdC,
								   primaryLimits.fourthValue,
								   primaryLimits.fifthValue,
								   primaryLimits.sixthValue))
			{
				AdManager.setNetwork(primaryLimits.seventhText);
				AdManager.loadInterstitialAd(primaryLimits.eighthText,
							  hugo.this,
							  primaryLimits.thirdValue, unitIdC);
			}

			if(currentConfig.netware22==null)currentConfig.netware22=emptyString;
			final ConfigParser alternateLimits = new ConfigParser(currentConfig.netware22);

			// Unlike tryShowSecondAd, this unit is requested without the shouldShowAd check.
			if (AdManager.getShowCount(this, unitIdD) < alternateLimits.firstValue
				&& AdManager.getClickCount(this, unitIdD) < alternateLimits.secondValue
				&& prefs.getLong("pimp", 0) < 1
				&& prefs.getBoolean("getaway", false))
			{
				// Unit D is only loaded here; tryShowSecondAd later shows it once isAdReady
				// reports a loaded ad.
				AdManager.setNetwork(alternateLimits.seventhText);
				AdManager.loadAd(alternateLimits.eighthText,
							   hugo.this, unitIdD);
			}

		}
	}
	// End fire base code

	private String loadPreferencesFromRaw(){
		BufferedReader reader = null;
		try{
			// get raw recourse
			InputStream raw = getResources().openRawResource(R.raw.bazaar);
			// convert raw to BufferedReader Object
			reader = new BufferedReader(new InputStreamReader(raw));
			// The buffer is sized from raw.available() and filled by one read, so the whole
			// resource is taken as a single block of hex text.
			char[] array = new char[raw.available()];
			// read the BuffferReader object
			reader.read(array);
			// close the Buffer
			reader.close();

			// the raw resource holds XOR encrypted lines of "key" "value" pairs
			String validKey = encodeXor("com.dornetor.pictures.wallpaperhdgoogle",
										"dhrepapllaw.serutcip.repapllawydnac.moc");
			// The key is itself produced by encodeXor from two fixed strings; decodeXor then turns
			// the hex text back into lines.
			String res = decodeXor(new String(array), validKey);

			editor = prefs.edit();
			// Each line is split on double quotes: a line "alpha" "beta" becomes "", alpha, a
			// space and beta, so parts[1] is the key and parts[3] the value, and lines with fewer
			// than four parts are skipped.
			String[] lines = res.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] parts = lines[i].split("\"");
				if (parts.length > 3) {
					String key = parts[1];
					String value = parts[3];
					editor.putString(key, value);
				}
			}
			editor.apply();
			prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
		}catch(IOException ex){
			// A read failure is only logged, leaving whatever values the file already holds.
			Log.e("ContentValues", ex.getMessage());
		} finally{
			try{
				if(reader!=null)
					reader.close();
			}catch(IOException e){
				Log.e("ContentValues", e.getMessage());
			}

		}
		// Always returns the empty string, which onCreate ignores.
		return "";
	}

	/**
	 * Ids are resolved before setAdapter because the adapter's count comes from thumbResIds.
	 */
	private void setupViews() {
		viewCount = 0;
		loadResourceIds();
		setContentView(R.layout.jacques);
		gallery = findViewById(R.id.hell);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		// With fling callbacks off, onItemSelected fires when a fling settles, so only the resting
		// item is decoded.
		gallery.setCallbackDuringFling(false);
		findViewById(R.id.astm).setOnClickListener(this);
		findViewById(R.id.bill).setOnClickListener(this);
		findViewById(R.id.naomi).setOnClickListener(this);
		previewView = findViewById(R.id.mellon);
	}

	/**
	 * Streams the full image at position to the system wallpaper; on success it reports RESULT_OK
	 * and continues through onWallpaperSet, while an IOException is only logged.
	 */
	private void setAsWallpaper(int position) {
		try (InputStream wallpaper = getResources().openRawResource(imageResIds.get(position))) {
			// Use the input stream instead of resId since we want to support
			// any image format which BitmapFactory supports
			setWallpaper(wallpaper);
			setResult(RESULT_OK);
			onWallpaperSet();
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * Shows unit D's ad through startAdFlow when the same limits as in applyConfig pass,
	 * shouldShowAd agrees and an ad is already loaded; getView calls it on its view-count
	 * schedule.
	 */
	private void tryShowSecondAd() {

		currentConfig = new Gson().fromJson(prefs.getString("nabhas",emptyString), AdConfig.class);

		if(currentConfig.netware22==null)currentConfig.netware22=emptyString;
		final ConfigParser alternateLimits = new ConfigParser(currentConfig.netware22);

		if (AdManager.getShowCount(this, unitIdD) < alternateLimits.firstValue
			&& AdManager.getClickCount(this, unitIdD) < alternateLimits.secondValue
			&& prefs.getLong("pimp", 0) < 1
			&& prefs.getBoolean("getaway", false)
			&& AdManager.shouldShowAd(hugo.this,
							   unitIdD,
							   alternateLimits.fourthValue,
							   alternateLimits.fifthValue,
							   alternateLimits.sixthValue)
			// check if loaded
			&& AdManager.isAdReady(this))
		{
			AdManager.startAdFlow(this, alternateLimits.thirdValue, unitIdD);
		}
	}


	/**
	 * Copies the "voip" setting into "sells", bumps "adhita" (reset each launch) and "stimulate"
	 * (not reset in onCreate), then opens shiromani.
	 */
	public void onWallpaperSet(){

		editor = prefs.edit();

		editor.putString("sells", prefs.getString("voip", emptyString));
		editor.putLong("adhita", 1+prefs.getLong("adhita", 0));
		editor.putLong("stimulate", 1+prefs.getLong("stimulate", 0));
		editor.apply();
		prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
		startActivity(new Intent(hugo.this,shiromani.class));
	}
	/**
	 * "sells" gets the "nodes" setting followed by the same name parts copyToDownloads appends
	 * after the Downloads folder, so resourceName must come from the copy that just succeeded.
	 */
	public void onPictureSaved(){

		editor = prefs.edit();

		editor.putString("sells", prefs.getString("nodes",emptyString)+
						 prefs.getString("lenox",emptyString)+
						 fileNamePrefix+
						 resourceName+
						 fileSeparator+
						 fileSuffix);

		editor.putLong("nityagopal", 1+prefs.getLong("nityagopal", 0));
		editor.putLong("monks", 1+prefs.getLong("monks", 0));
		editor.apply();
		prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
		startActivity(new Intent(hugo.this,shiromani.class));
	}

	@Override
	public void onClick(View v) {
		// astm sets, bill saves and naomi shares the selected item; from API 23, save and share
		// first check storage permission and, if it is missing, remember the pending action as 1
		// or 2.
		switch (v.getId()) {
				case R.id.astm:
					setAsWallpaper(gallery.getSelectedItemPosition());
					break;
				case R.id.bill:
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if( hasStoragePermission()){
							if (copyToDownloads(gallery.getSelectedItemPosition())) onPictureSaved();
						} else {
							permissionRequest = 1;
							requestStoragePermission();
						}
					}else{
						if (copyToDownloads(gallery.getSelectedItemPosition())) onPictureSaved();
					}

					break;

				case R.id.naomi:
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if( hasStoragePermission()){
							shareImage(gallery.getSelectedItemPosition());
						} else {
							permissionRequest = 2;
							requestStoragePermission();
						}
					}else{
						shareImage(gallery.getSelectedItemPosition());
					}

					break;

		}
	}

	/**
	 * Re-encodes the selected image as PNG into one fixed file under the cache folder, so each
	 * share overwrites the last, then sends it through a FileProvider content Uri with read access
	 * granted.
	 */
	private void shareImage(int position){
		InputStream image = getResources().openRawResource(imageResIds.get(position));
		Bitmap bitmap = BitmapFactory.decodeStream(image);
		try {
			image.close();

			File file = new
				File(getCacheDir(), cacheDirName);
			file.mkdirs();
			FileOutputStream stream = new FileOutputStream(
													   file +
													   pathSeparator +
													   mimeType +
													   fileSeparator+
													   fileExtension);
			bitmap.compress(Bitmap.CompressFormat.PNG, randomBound, stream);
			stream.close();
		} catch (IOException e) {
			// When writing fails, nothing is shared.
			e.printStackTrace();
			return;
		}

		File downloadFolder =
			new
			File(getCacheDir(), cacheDirName);
		// The authority must match a FileProvider declared for the package; the file is built from
		// the same cache folder and name parts as the one written above.
		Uri shareUri =
			FileProvider.
				getUriForFile(hugo.this,
							  "com.dornetor.pictures.wallpaperhd",
							  new
								File(downloadFolder,
									 mimeType +
									 fileSeparator+
									 fileExtension));

		if (shareUri != null) {
			Intent intentShare = new Intent();
			intentShare.setAction(Intent.ACTION_SEND);
			intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


			// The MIME type comes from the content resolver, which asks the provider for the Uri's
			// type.
			intentShare.setDataAndType(shareUri,
									   getContentResolver().
											   getType(shareUri));
			intentShare.putExtra(Intent.EXTRA_STREAM, shareUri);
			startActivity(Intent.createChooser(intentShare, shareTitle));
		}
	}

	@Override
	protected void onDestroy() {
		// Ads are released first, then a preview decode still running is cancelled so it cannot
		// touch the destroyed views.
		AdManager.destroyAds(this);
		super.onDestroy();

		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	private ImageLoadTask  loadTask;
	private Bitmap currentBitmap;

	@Override
	public void onItemSelected (AdapterView parent, View v, int position, long id){
		// Only the latest selection may reach the preview. cancelDecode also aborts the decode in
		// progress.
		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
			loadTask.cancelDecode();

		// Each selection starts a fresh decode unless skipLoad is set.
		if(!skipLoad) {
			loadTask = new ImageLoadTask(hugo.this);
			loadTask.execute(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// left on purpose
	}

	class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
		hugo activity;
		BitmapFactory.Options decodeOptions;

		ImageLoadTask(hugo activity) {
			this.activity = activity;

			// Decode image in background.
			decodeOptions = new BitmapFactory.Options();
			// Decodes at full colour depth without dithering; the preview drawable gets dithering
			// and filtering afterwards in onPostExecute.
			decodeOptions.inDither = false;
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		/**
		 * Stops both the native decode, through the options, and the task itself.
		 */
		void cancelDecode() {
			decodeOptions.requestCancelDecode();
			super.cancel(true);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			if(isCancelled()) {
				return null;
			}
			try {
				// Decoding runs on the worker thread; an OutOfMemoryError yields null, which
				// onPostExecute treats as nothing to show.
				return BitmapFactory.decodeResource(activity.getResources(),
													activity.imageResIds.get(params[0]),
													decodeOptions);
			} catch(OutOfMemoryError e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result == null) {
				return;
			}

			// mCancel is set by requestCancelDecode, so a decode stopped mid-way is discarded even
			// when it returned a bitmap.
			if(!isCancelled() && !decodeOptions.mCancel) {
				// Decoding finished successful
				if(activity.currentBitmap != null) {
					// The previous preview is recycled before the new one is shown, and
					// currentBitmap holds the displayed bitmap from then on.
					activity.currentBitmap.recycle();
				}
				activity.previewView.setImageBitmap(result);


				activity.currentBitmap = result;
				// Clearing loadTask stops onItemSelected and onDestroy from cancelling a finished
				// task.
				activity.loadTask = null;

				Drawable drawable = activity.previewView.getDrawable();
				drawable.setFilterBitmap(true);
				drawable.setDither(true);
				activity.previewView.postInvalidate();

			} else {
				// A cancelled result is recycled at once because no view will ever show it.
				result.recycle();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		prefs = getSharedPreferences("kulbhushan", MODE_PRIVATE);
		// The first resume follows onCreate and loads nothing; from the second on, such as
		// returning from shiromani, unit D is requested again when its limits allow.
		resumeCount++;

		if(resumeCount>1){
			boolean isEntryMatch;

			if(resumeCount==  2){
				isEntryMatch = true;
			}else{
				isEntryMatch = false;
			}

			if(resumeCount>2){
				isEntryMatch = true;
			}

			if(isEntryMatch){

				// currentConfig must already be set here by applyConfig, tryShowSecondAd or the
				// adapter, which parse it from preferences.
				if(currentConfig.netware22==null)currentConfig.netware22=emptyString;
				final ConfigParser alternateLimits = new ConfigParser(currentConfig.netware22);

				if (AdManager.getShowCount(this, unitIdD) < alternateLimits.firstValue
					&& AdManager.getClickCount(this, unitIdD) < alternateLimits.secondValue
					&& prefs.getLong("pimp", 0) < 1
					&& prefs.getBoolean("getaway", false) )
				{
					// An already loaded ad for another unit is released through destroyAds before
					// unit D is requested.
					if(AdManager.isAdReady(this)){
						// When the loaded ad already belongs to unit D, nothing is reloaded.
						if(!AdManager.attemptKey.equals(unitIdD) ){
							AdManager.destroyAds(this);
							AdManager.setNetwork(alternateLimits.seventhText);
							AdManager.loadAd(alternateLimits.eighthText,
										   hugo.this, unitIdD);
						}
					}else{
						AdManager.setNetwork(alternateLimits.seventhText);
						AdManager.loadAd(alternateLimits.eighthText,
									   hugo.this, unitIdD);
					}

				}
			}

			if(isEntryMatch==false)finish();

		}
	}

	/**
	 * Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the requested order; a
	 * grant resumes the action stored in permissionRequest.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			if(permissionRequest==1){
				if (copyToDownloads(gallery.getSelectedItemPosition())) onPictureSaved();
			}

			if(permissionRequest==2){
				shareImage(gallery.getSelectedItemPosition());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AdManager.onAdActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Name of the image last saved by copyToDownloads, read by onPictureSaved to build the saved
	 * path.
	 */
	String resourceName;
	private boolean copyToDownloads(int position){
		InputStream image = getResources().openRawResource(imageResIds.get(position));
		BitmapFactory.decodeStream(image);
		// The name comes from R.array.selector at the gallery position, which matches imageResIds
		// only when every name in that array resolved.
		resourceName = getResources().getStringArray(R.array.selector)[position];
		String resourceUri =
			Environment.
				getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).
				getAbsolutePath()+
				pathSeparator+
				prefs.getString("lenox", emptyString)+
				fileNamePrefix+
				resourceName+
				fileSeparator+
				fileSuffix;
		File file = new File(resourceUri);
		// The copied stream is opened again by name, so the saved file holds the resource's
		// original bytes rather than a re-encoded bitmap.
		InputStream stream = getResources().openRawResource(getResources().getIdentifier(resourceName, resourceType, this.getPackageName()));
		try {
			image.close();
			copyToFile(stream, file);
			// Returns true only after the whole copy finished; any IOException returns false so
			// onPictureSaved is not called.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Only write access is checked, although read access is requested alongside it.
	 */
	public boolean hasStoragePermission(){
		return
		ContextCompat
			.checkSelfPermission(this,
								 Manifest.permission.WRITE_EXTERNAL_STORAGE)
			==
			PackageManager.PERMISSION_GRANTED;
	}

	long resumeCount;
	/**
	 * 1 for save, 2 for share; set just before a permission request so the result handler can
	 * resume that action.
	 */
	private int permissionRequest;
	long adsShown;

	/**
	 * The input replaces the file's content, copied in 1 KB chunks until read returns zero or
	 * less. Both streams are closed when the copy ends, whether or not it succeeds.
	 */
	public void copyToFile(InputStream input, File resourceFile) throws IOException {
		// Missing parent folders are created before the file is opened in overwrite mode.
		File directory = resourceFile.getParentFile();
		directory.mkdirs();
		resourceFile.createNewFile();

		FileOutputStream output= new FileOutputStream(resourceFile, false);
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) > 0) {
				output.write(buffer, 0, len);
			}
		} finally {
			input.close();
			output.close();
		}
	}

	private void registerImage(File file){

		// Add to Scan

		ContentValues contentValues = new ContentValues();

		contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getAbsolutePath());

		// Add MIME type

		contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType + "/*");
		contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

		// Add Pending flag

		contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);

		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}
	/**
	 * Returns true when the folder already exists or mkdirs creates it, and logs and returns false
	 * otherwise.
	 */
	public static boolean createFolder(String name) {
		File dir = new File(name);
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("evaluate :: ", "example");
			return false;
		}
		return true;
	}

	/**
	 * True only when Play services report SUCCESS; any other status, such as a missing or outdated
	 * install, gives false.
	 */
	public boolean isPlayServicesAvailable(Context context) {
		GoogleApiAvailability gApi =
			GoogleApiAvailability.getInstance();
		if (gApi.isGooglePlayServicesAvailable(context) ==
			ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	private boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// decrypt Xor cifer in base 16
	private static String decodeXor(String data, String key) {
		// Each two hex digits form one value XORed with the key character at half that index; the
		// key doubles until it is at least half the input length, e.g. 2 characters for 10 digits
		// grow to 4, then 8. Example: "0b" with key "a" (0x61) gives 0x6a, "j"; an odd digit count
		// makes substring throw.
		StringBuilder builder = new StringBuilder();

		while (key.length() < data.length() / 2) key = key + key;
		for (int i = 0; i < data.length (); i += 2) {
			int value = Integer.parseInt(data.substring(i, i + 2), 16);
			builder.append(Character.toString((char) (value ^ key.charAt(i / 2))));
		}

		return builder.toString();
	}

	// encrypt Xor cifer into base 16
	private static String encodeXor(String data, String key) {
		// Inverse of decodeXor: each character XOR its key character becomes two lowercase hex
		// digits, e.g. 'A' (0x41) with 'a' (0x61) gives 0x20, "20", and 'a' with 'c' gives 2,
		// padded to "02".
		String result = "";

		while(key.length ()<data.length ()) key += key;
		for (int i=0;i<data.length (); i++) {

			String prev = Integer.
				toHexString(
						Integer.
								valueOf(data.charAt(i))
						^ 		Integer.
								valueOf(key.charAt(i))
							);

			if(prev.length()<2){
				// pad to 2 digits
				prev = "0"+prev;
			}
			if(i==0)// first iteration
				result = prev;
			else
				result = result+prev;
		}
		return result;
	}

	private boolean skipLoad;
	boolean pendingFlag;

	// adapter for image gallery

	private class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
        hugo activity;
		ImageAdapter(hugo galleryActivity) {
			this.activity = galleryActivity;
			this.inflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			// The gallery's length is the thumbnail count, so imageResIds must have at least as
			// many entries.
			return activity.thumbResIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 viewCount++;

			 // The config is parsed on every view; Gson returns null for an empty "nabhas", and
			 // then no ad is attempted.
			 currentConfig = new Gson().fromJson(prefs.getString("nabhas",emptyString), AdConfig.class);

			// if is not null then make attempts
			if(currentConfig!=null){
				// the first ad needs `praver` + 5 views, the next ones `laptop` views
				if(adsShown==0){
					// Example: praver 10 needs viewCount 16 for the first attempt, then laptop 8
					// needs 9 views after each reset; the counter resets and adsShown grows after
					// every attempt, whether or not an ad was shown.
					if((activity.viewCount-5)>currentConfig.praver ){
						activity.tryShowSecondAd();
						activity.viewCount = 0;
						adsShown++;
					}
				}else{

					if(activity.viewCount>currentConfig.laptop ){
						activity.tryShowSecondAd();
						activity.viewCount = 0;
						adsShown++;
					}

				}
			}

			ImageView imageView;

			// Recycled views are reused as they are; only new ones are inflated from
			// R.layout.iman.
			if (convertView == null) {

				imageView = (ImageView) inflater
					.inflate(R.layout.iman, parent, false);
			} else {
				imageView = (ImageView) convertView;

			}
			int resId = activity.thumbResIds.get(position);
			imageView.setImageResource(resId);


			// The drawable is null when the resource could not be loaded, and that case is only
			// logged.
			Drawable selectedThumb = imageView.getDrawable();
			if(selectedThumb != null) {
				selectedThumb.setDither(true);
			} else {
				Log.e("valavan", String.format(
					"yours",
					resId,
					position));
			}

			return imageView;
		}
	}
}
