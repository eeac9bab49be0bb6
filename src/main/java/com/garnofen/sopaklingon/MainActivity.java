/*
 * Runs a word-search game as a single activity that swaps three pages (main menu, game, records)
 * inside one container view. onCreate restores settings from the activity's private preferences
 * and picks a default language from the device locale. It then sets up the ad manager and draws
 * the menu, while the word lists load on a background thread. Background work and ad callbacks
 * post bundles with an "action" key to handler, and refresh(Bundle) turns each action into a page
 * redraw. Choices made in helper activities come back as result codes in onActivityResult, which
 * stores them and redraws. Settings, the saved game and the best record per board are each
 * persisted by their own save method.
 */
package com.garnofen.sopaklingon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.cript.CriptUtils;
import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.properties.PropertiesEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.qcervol.mypubli.jdk.AppParams;
import com.qcervol.mypubli.jdk.PubliInterface;
import com.garnofen.sopaklingon.classes.ApiTransport;
import com.garnofen.sopaklingon.classes.Record;
import com.garnofen.sopaklingon.utils.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * Implements both callback interfaces so that GameView can report the end of a game and the ad
 * manager can send actions, which onHandle forwards to the handler.
 */
public class MainActivity extends Activity implements AppActivity, PubliInterface {

	// Activitats
	public static final int REQUEST_TEMA = 0;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
	 * field the returned result code goes into.
	 */
	public static final int REQUEST_DIFICULTAT = 1;
	public static final int REQUEST_AJUDA = 2;
	public static final int REQUEST_IDIOMA = 5;
	public static final int REQUEST_PARAULES = 4;
	public static final int REQUEST_GAME_SCORE = 3;
	public static final int REQUEST_VOTAR = 6;
	
	/**
	 * A result code equal to this is ignored by onActivityResult for every request, so no setting
	 * changes.
	 */
	public static final int RETURN_NONE = -1;	
	
	/**
	 * Results from the rating prompt; VOTAR and JA_HE_VOTAT set googlePlayVoted, while
	 * UN_ALTRE_DIA leaves the prompt eligible to appear again.
	 */
	public static final int GOOGLE_PLAY_VOTAR = 1;
	public static final int GOOGLE_PLAY_UN_ALTRE_DIA = 2;
	public static final int GOOGLE_PLAY_JA_HE_VOTAT = 3;
	
	// Pantalles
	public static final int PAGE_MAIN_MENU = 0;
	/**
	 * Page values stored in page; refresh(int) and changePage branch on them, and onKeyDown uses
	 * them to decide what Back does.
	 */
	public static final int PAGE_GAME = 1;	
	public static final int PAGE_RECORDS = 4;	

	// Idiomes
	public static final int IDIOMA_CATALA = 0;
	/**
	 * Each IDIOMA value is used directly as an index into CODI_IDIOMES, IDIOMES_DRAWABLE and the
	 * language options list in refreshBottomPanel.
	 */
	public static final int IDIOMA_ESPANYOL = 1;
	public static final int IDIOMA_ANGLES = 2;
	public static final int IDIOMA_ITALIA = 3;
	public static final int IDIOMA_FRANCES = 4;
	public static final int IDIOMA_ALEMANY = 5;
	public static final int IDIOMA_PORTUGUES = 6;

	/**
	 * Indexes the difficulty options in refreshMainMenu; in getCodiRecord it also picks the cell
	 * size, which changes the board's cell count.
	 */
	public static final int DIFICULTAT_BAIXA = 0;
	public static final int DIFICULTAT_MITJANA = 1;
	public static final int DIFICULTAT_ALTA = 2;

	/**
	 * Indexes CODI_AJUDA, whose letter ends the record code, so scores with help on and off are
	 * ranked separately.
	 */
	public static final int AJUDA_ACTIVADA = 0;
	public static final int AJUDA_DESACTIVADA = 1;

	/**
	 * Indexes the word-count options in refreshMainMenu and is passed as is to GameView.
	 */
	public static final int PARAULES_LIMITAT = 0;
	public static final int PARAULES_MAXIM = 1;

	/**
	 * Result codes from the score screen; only RECORD_SAVE makes onActivityResult upload the time.
	 */
	public static final int RECORD_DONT_SAVE = 0;
	public static final int RECORD_SAVE = 1;

	// Publicitat
	private final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";	
	private final String ADMOB_POPUP_ID = "YOUR_ADMOB_POPUP_ID";
	
	public final static int MAX_SCORES = 5;
	/**
	 * Base address of the records server; onGetRecords appends the "apis" folder to it.
	 */
	public final static String RECORDS_URL = "http://www.records.example/recordsweb2";
	public final static String APP_PACKAGE = "com.garnofen.sopaklingon";
	public final static String NOTYX_FACEBOOK = "http://www.facebook.com/example";
	/**
	 * Store link put in place of the #LINK# placeholder in the share text.
	 */
	public final static String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id="+APP_PACKAGE;
	
	/**
	 * Dictionary key prefixes indexed by tema; the full key is prefix + "_" + lowercase language
	 * code, for example "tema_animals_ca". Their order must match TEMES_RESOURCE_ID and the theme
	 * options in refreshMainMenu.
	 */
	public final String[] NOM_TEMES = { "tema_animals", "tema_paisos", "tema_personatges", "tema_ciutats", "tema_ciutats_espanyoles", "tema_kids", 
			"tema_marques", "tema_noms", "tema_geografia", "tema_astronomia", };
	
	/**
	 * Title resources indexed by tema; refreshGame passes the matching title to GameView.
	 */
	public final int[] TEMES_RESOURCE_ID = { R.string.tema_animals,
			R.string.tema_paisos, R.string.tema_personatges,
			R.string.tema_ciutats, R.string.tema_ciutats_espanyoles,
			R.string.tema_kids, R.string.tema_marques,R.string.tema_noms, 
			R.string.tema_geografia,R.string.tema_astronomia};
	
	/**
	 * Language codes indexed by idioma, used in lowercase to build dictionary keys and to set the
	 * app locale.
	 */
	public final String[] CODI_IDIOMES = { "CA", "ES", "EN", "IT", "FR","DE","PT" };
	public final String[] CODI_DIFICULTAT = { "FA", "MI", "DI" };
	/**
	 * Help suffix for record codes, indexed by ajuda: help on gives "A" and help off gives "D".
	 */
	public final String[] CODI_AJUDA = { "A", "D" };

	public static final String SETTING_IDIOMA = "com.garnofen.sopaklingon.idioma_v10";
	public static final String SETTING_PARAULES = "com.garnofen.sopaklingon.paraules_v10";
	public static final String SETTING_DIFICULTAT = "com.garnofen.sopaklingon.dificultat_v10";
	public static final String SETTING_AJUDA = "com.garnofen.sopaklingon.ajuda_v10";
	public static final String SETTING_TEMA = "com.garnofen.sopaklingon.tema_v10";
	public static final String SETTING_PARTIDA = "com.garnofen.sopaklingon.partida_v10";
	public static final String SETTING_PLAYER_NAME = "com.garnofen.sopaklingon.player_v10";
	/**
	 * saveRecord and refreshRecords add "_" plus the record code to this key, so each board size
	 * and help setting keeps its own stored best record.
	 */
	public static final String SETTING_MY_RECORD = "com.garnofen.sopaklingon.myrecord_v10";
	public static final String SETTING_CONTADOR_PARTIDES = "com.garnofen.sopaklingon.partides_v10";
	public static final String SETTING_ID_USER = "com.garnofen.sopaklingon.idUser";
	public static final String SETTING_GOOGLE_PLAY_VOTED = "com.garnofen.sopaklingon.votat_v10";

	/**
	 * Flag icons indexed by idioma for the language button.
	 */
	public final int[] IDIOMES_DRAWABLE = { R.drawable.idioma_ca,
			R.drawable.idioma_es, R.drawable.idioma_en, R.drawable.idioma_it,R.drawable.idioma_fr,
			R.drawable.idioma_de,R.drawable.idioma_pt };

	private LinearLayout surface = null;
	private LinearLayout publiSurfaceTop = null;
	private LinearLayout publiSurfaceBottom = null;
	/**
	 * Lets the anonymous listeners and threads reach the activity's own methods.
	 */
	private MainActivity activity = null;
	private GameView gameView = null;
	private AppHandler handler = null;
	private SharedPreferences settings = null;
	private Gson json = null;
	/**
	 * Assigned by the loader thread; stays null until loading finishes, and code that reads it
	 * must allow for that.
	 */
	private PropertiesEx diccionaris = null;
	private AppParams appParams = null;
	private boolean appFocused = false;
	/**
	 * Starts at -1 so the first refresh(PAGE_MAIN_MENU) sees a page change and inflates the menu
	 * layout.
	 */
	private int page = -1;
	private int tema = 0;
	private int dificultat = 0;
	private int ajuda = 0;
	private int paraules = 0;
	private int partides = 0;
	/**
	 * JSON of an unfinished board from GameView.getJsonMapa; null means the next game page starts
	 * a new game, and the Continue button is hidden.
	 */
	private String partida = null;
	private int idioma = 0;
	private String name = null;
	/**
	 * Cleared to null when a records request starts and set to at least an empty array when it
	 * ends; refreshRecords reads a local copy.
	 */
	private Record[] records = null;
	/**
	 * Record returned by the server for the last request; its position decides which row gets the
	 * strong highlight.
	 */
	private Record currentRecord = null;
	/**
	 * Best record stored on this device for the current record code; refreshRecords reloads it
	 * each time.
	 */
	private Record myRecord = null;
	private boolean googlePlayVoted = false;
	private String idUser = null;
	/**
	 * Session id from the last server response, sent with the next request so the server sees the
	 * same session.
	 */
	private String sessionIdRecords = null;
	/**
	 * True while a records request is running; refreshRecords shows the progress view instead of
	 * the list.
	 */
	private boolean recordsWorking = false;
	/**
	 * Set only after diccionaris is assigned; the menu hides Play and Continue until it is true.
	 */
	private boolean diccionariLoaded = false;
		
	/**
	 * Lookup table from dp to pixels for 0 to MAX_SIZES-1; getPixels computes values outside that
	 * range directly.
	 */
	public int[] sizeInPx = null;
	private float SCALE = 0;
	private int MAX_SIZES = 200;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be called before setContentView, or Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		activity = this;
		
		// Fills the dp table before any layout code calls getPixels.
		initSizes(getResources().getDisplayMetrics().density);
		
		// Any field of a saved or received class without @Expose is skipped by this Gson.
		json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		
		int defaultIdioma = MainActivity.IDIOMA_CATALA;

		// Idioma per defecte segons el locale del dispositiu (anglès si no està suportat)
		Locale locale = getResources().getConfiguration().locale;
		// Maps the device language to a supported language index; unsupported languages fall back
		// to English.
		String lang = StringUtils.toLowerCase(locale.getLanguage());
		if (lang.equals("es"))
			defaultIdioma = MainActivity.IDIOMA_ESPANYOL;
		else if (lang.equals("ca"))
			defaultIdioma = MainActivity.IDIOMA_CATALA;
		else if (lang.equals("it"))
			defaultIdioma = MainActivity.IDIOMA_ITALIA;
		else if (lang.equals("pt"))
			defaultIdioma = MainActivity.IDIOMA_PORTUGUES;
		else if (lang.equals("fr"))
			defaultIdioma = MainActivity.IDIOMA_FRANCES;
		else if (lang.equals("de"))
			defaultIdioma = MainActivity.IDIOMA_ALEMANY;
		else if (lang.equals("en"))
			defaultIdioma = MainActivity.IDIOMA_ANGLES;
		else
			defaultIdioma = MainActivity.IDIOMA_ANGLES;

		// Reads values stored by saveConfig, saveGame and savePlayerName; the default for each key
		// is used on first run.
		settings = getPreferences(Context.MODE_PRIVATE);
		ajuda = settings.getInt(SETTING_AJUDA, AJUDA_ACTIVADA);
		tema = settings.getInt(SETTING_TEMA, 0);
		dificultat = settings.getInt(SETTING_DIFICULTAT, DIFICULTAT_BAIXA);
		paraules = settings.getInt(SETTING_PARAULES, PARAULES_LIMITAT);
		// The locale-based default applies only when no language was saved before.
		idioma = settings.getInt(SETTING_IDIOMA, defaultIdioma);
		partides = settings.getInt(SETTING_CONTADOR_PARTIDES, 0);
		googlePlayVoted = settings.getBoolean(SETTING_GOOGLE_PLAY_VOTED, false);
		
		// partida = null --> per a jugar de nou		
		partida = settings.getString(SETTING_PARTIDA, null);
		name = settings.getString(SETTING_PLAYER_NAME, null);
		idUser = settings.getString(SETTING_ID_USER, null);
		// idUser és un identificador que es genera una sola vegada
		if (StringUtils.isEmpty(idUser)) {
			UUID uuid = UUID.randomUUID();
			idUser = uuid.toString();
			saveConfig();
		}

		// The pages are inflated into surface; the two ad containers stay outside it, so
		// changePage never clears them.
		surface = (LinearLayout) findViewById(R.id.surface);
		publiSurfaceTop = (LinearLayout) findViewById(R.id.publicitatSurfaceTop);
		publiSurfaceBottom = (LinearLayout) findViewById(R.id.publicitatSurfaceBottom);		
		
		// Created before the ad manager and before the loader thread, because both send messages
		// through it.
		handler = new AppHandler(this);

		appParams = new AppParams(this, getPackageName());
		appParams.setDefaultBanner(1,ADMOB_BANNER_ID);	
		appParams.setDefaultInterstitial(4,null);		
		appParams.setDefaultPopup(1,ADMOB_POPUP_ID,5,600);		
		appParams.setDefaultPosition(1);
		appParams.setSurface(publiSurfaceTop, publiSurfaceBottom);
		// The lowercase code is set again in changeIdioma right after this.
		appParams.setAppLanguage(CODI_IDIOMES[idioma]);
		
		appParams.setDeveloper("Example Developer");
		appParams.setSelfPromotion(getIntent().getStringExtra("SELF_PROMOTION"));
		appParams.setCookiesMessage(1);
		appParams.init();
		
		// Applies the locale before the first inflate so the menu layout resolves strings in the
		// chosen language.
		changeIdioma();
		// At this point the dictionary is not loaded, so the menu shows the progress view instead
		// of Play.
		refresh(MainActivity.PAGE_MAIN_MENU);
		
		// When loading finishes, the REFRESH message redraws the current page with Play visible.
		initDiccionari();
	}
	
	public Gson getJson() {
		return json;
	}
	
	/**
	 * Loads the dictionary properties from the classpath on a new thread, then sets the flag and
	 * posts REFRESH so the UI is redrawn on the handler's thread rather than the loader's.
	 */
	private void initDiccionari() {
		new Thread(new Runnable() {    	

			@Override
			public void run() {
				// The relative path resolves against this class's package, since the anonymous
				// Runnable lives in the same package.
				diccionaris = new PropertiesEx(getClass().getResourceAsStream("diccionari/diccionari.properties"), false, new ErrorEx());
				diccionariLoaded = true;                    		
				// Envia missatge perquè s'accedeixi a refrescar el treball acabat	
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("action", "REFRESH");
				message.setData(bundle);
				handler.sendMessage(message);
			}

		}).start();
	}
	
	/**
	 * Builds the dp-to-pixel table once, rounding to nearest: at density 1.5, 45 dp gives 45 * 1.5
	 * + 0.5 = 68.0, stored as 68.
	 */
	private void initSizes(float SCALE) {
		this.SCALE = SCALE;
		if (sizeInPx == null) {
			sizeInPx = new int[MAX_SIZES];
			for(int cont1 = 0;cont1<MAX_SIZES;cont1++) {
				sizeInPx[cont1] = (int) (cont1 * SCALE + 0.5f);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		appFocused = true;
		// Redraws the running board when the app comes back to the front during a game.
		if (page == MainActivity.PAGE_GAME) {
			if (gameView != null)
				gameView.refresh();
		}		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		appFocused = false;
	}
	
	@Override
	public boolean isInFront() {
		return appFocused;
	}
	
	@Override
	public void onDestroy() {
		
		// Releases the ad manager before the activity itself is torn down.
		appParams.destroy();
		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * Called when a game finishes: shows a popup ad, then opens the score screen if the time
	 * qualifies as a record, otherwise goes back to the menu. It relies on gameView being set.
	 */
	@Override
	public void onGameEnd() {
		// Mostra publicitat
		appParams.showPopup();		
		if (gameView.isValidRecord()) {
			openGameScoreActivity();
		} else {
			refresh(MainActivity.PAGE_MAIN_MENU);
		}
		
	}
	
	/**
	 * Back always counts as handled: on the menu it exits through the ad manager, in a game it
	 * saves the board before returning to the menu, and on records it returns to the menu. Other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (page == MainActivity.PAGE_MAIN_MENU) appParams.exit();
			else if (page == MainActivity.PAGE_GAME) {
				// Mostra publicitat
				appParams.showPopup();
				saveGame(gameView);
				refresh(MainActivity.PAGE_MAIN_MENU);
			}
			else if (page == MainActivity.PAGE_RECORDS) {
				refresh(MainActivity.PAGE_MAIN_MENU);
			}			
		} else {
			res = super.onKeyDown(keyCode, event);
		}		
		return res;
	}
	
	/**
	 * Saves all settings on every close, so choices made since the last save are kept.
	 */
	@Override
	public void finish() {
		saveConfig();
		super.finish();
	}	
	
	/**
	 * Forwards ad-manager callbacks as handler messages so they are processed on the handler's
	 * thread; an empty value is left out of the bundle.
	 */
	@Override
	public void onHandle(AppParams sender, String action, String value) {
		// Reenvia l'acció al handler
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		if (StringUtils.isNotEmpty(value)) {
			bundle.putString("value", value);
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	/**
	 * Gives fixed answers to the ad manager's queries: no upgrade, no new package and no
	 * promotion.
	 */
	@Override
	public boolean needUpgrade() {
		return false;
	}

	@Override
	public boolean upgradeAvailable() {
		return false;
	}

	@Override
	public boolean newPackage(String packageName) {
		return false;
	}

	@Override
	public boolean promoteApp(String packageName) {
		return false;
	}
	
	/**
	 * For the option screens, the result code is the index the user picked and is stored directly.
	 * REQUEST_IDIOMA goes through setIdioma so the locale and layout change too.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RETURN_NONE) {
			if (requestCode == REQUEST_TEMA) {
				tema = resultCode;
				refresh();
			}else if (requestCode == REQUEST_DIFICULTAT) {
				dificultat = resultCode;
				refresh();
			}else if (requestCode == REQUEST_AJUDA) {
				ajuda = resultCode;	
				refresh();
			}else if (requestCode == REQUEST_PARAULES) {
				paraules = resultCode;	
				refresh();
			}else if (requestCode == REQUEST_IDIOMA) {
				setIdioma(resultCode);
				refresh();
			} else if (requestCode == REQUEST_GAME_SCORE) {
				// A saved score uploads the TIME extra. A non-empty name replaces and stores the
				// player name, while an empty one is sent as "noname" and not stored.
				if (resultCode == RECORD_SAVE) {					
					String recordName = data.getStringExtra("NAME");
					int time = data.getIntExtra("TIME", 0);
					if (StringUtils.isNotEmpty(recordName)) {						
						name = recordName;
						savePlayerName();
					} else {
						recordName = "noname";
					}
					onGetRecords("addRecord", recordName, time);					
				}
				// Always returns to the menu after the score screen, whether or not the score was
				// saved.
				refresh(MainActivity.PAGE_MAIN_MENU);				
			} else if (requestCode == REQUEST_VOTAR) {
				// Only stored in memory here; saveConfig writes it later, for example in finish.
				if (resultCode == GOOGLE_PLAY_VOTAR || resultCode == GOOGLE_PLAY_JA_HE_VOTAT)
					googlePlayVoted = true;
			} 
		}
	}
	
	/**
	 * Builds the board key for records from the cell count and help flag. Cell size is 45 dp on
	 * low difficulty, 40 on medium and 32 on high, and 57 dp of height is left out. Example at
	 * density 1 on a 480x800 surface with low difficulty: 480/45 = 10 columns, (800-57)/45 = 16
	 * rows, 160 cells. It needs surface to be laid out; before that the width is 0 and so is the
	 * cell count.
	 */
	public String getCodiRecord() {
		int cellSize = getPixels(32);
		if (dificultat == MainActivity.DIFICULTAT_MITJANA) {
			cellSize = getPixels(40);
		} else if (dificultat == MainActivity.DIFICULTAT_BAIXA) {
			cellSize = getPixels(45);
		}
		int numCols = surface.getWidth()/cellSize;
		int numLins = (surface.getHeight() - getPixels(57))/cellSize;
		return "KLINGON_"+NumberToString.toString(numCols*numLins)+"_"+CODI_AJUDA[ajuda];
	}
	
	/**
	 * Sends a records request on a new thread. It first clears the old results and posts REFRESH
	 * so the records page shows progress, then parses the reply into records and currentRecord. A
	 * new local best is stored, and the thread posts REFRESH or NEW_RECORD unless a game is on
	 * screen. A score of -1 means a read-only request.
	 */
	public void onGetRecords(String action, String name, int score) {
		// Demana els records al servidor en un fil a part
		new Thread(new Runnable() {

			@Override
			public void run() {
				ApiTransport transport = null;
				recordsWorking = true;
				records = null;
				currentRecord = null;
				// Envia missatge perquè s'accedeixi a refrescar el treball en progrés	
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("action", "REFRESH");
				message.setData(bundle);
				handler.sendMessage(message);

				ErrorEx error = new ErrorEx();
				String url = FileUtils.concatFolder(RECORDS_URL,"apis");
				// Definició de la petició al servidor
				Map<String,Object> params = new HashMap<String, Object>();

				params.put("action", action);
				// Solament vols els 20 primers records
				params.put("rows", 20);
				// Nom del jugador
				if (name != null)
					params.put("name", name);
				// Puntuació a afegir
				if (score >=0) {
					// The score is sent as a negative string, so 95 seconds becomes "-95"; both
					// the encoded value and its MD5 come from this same string, together with the
					// user id.
					String key = "-"+score;
					params.put("sco", CriptUtils.bookCript(key, error));
					params.put("crc", CriptUtils.md5Cript(key));
					params.put("idUser", idUser);
				}			
				// Codi del record
				params.put("game", getCodiRecord());
				String data = null;
				// Fes la petició
				HttpURLConnection connection = HttpUtils.requestUrlConnection(url,1, HttpUtils.encodeParams(params),null,sessionIdRecords,5000, error);
				// Keeps the newest session id; an empty one leaves the previous id in place.
				String newSessionId = HttpUtils.getSessionId(connection);
				if (!(StringUtils.isEmpty(newSessionId))) {
					sessionIdRecords = newSessionId;
				}			
				InputStream in = HttpUtils.getInputStream(connection, url, error);
				// The body is read only if the connection gave a stream and no error was recorded.
				if (in != null && error.getError() == null) {
					data = StreamUtils.inputStreamToString(in, "utf-8", error);
				}
				// Disconnects on every path, including after a failed request.
				HttpUtils.disconnect(connection, error);

				// Any parse failure is recorded in error, which stops the results below from being
				// used.
				if (data != null) {
					try {
						transport = json.fromJson(data, ApiTransport.class);
					} catch (JsonSyntaxException e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialitzaci\u00f3","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
					} catch (JsonIOException e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialitzaci\u00f3","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
					} catch (IllegalArgumentException e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialitzaci\u00f3","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
					} catch (Exception e) {
						error.setError("JSON_ERROR", "DESCRIPTION: Error de serialitzaci\u00f3","CODE: SYNTAX_ERROR","EXCEPTION: " + e.getMessage());
					}
				}

				// Tots els records
				if (error.getError() == null && transport != null) {
					records = transport.getRecords();	
					// Record assolit
					currentRecord = transport.getRecord();
					if (currentRecord != null) {
						if ((myRecord == null) || (currentRecord.getPunts() >= myRecord.getPunts())) {
							myRecord = currentRecord;
							saveRecord(myRecord);
						}
					}
				}
				// Evita el NullPointerException
				if (records == null) {
					records = new Record[0];
				}
				recordsWorking = false;
				// While a game is on screen nothing is posted. Otherwise, a new record sends
				// NEW_RECORD, which opens the records page, and on the records page with no new
				// record a REFRESH is sent.
				if (page != MainActivity.PAGE_GAME) {
					if ((page == MainActivity.PAGE_RECORDS) || 
							(currentRecord != null)) {						
						// Envia missatge perquè s'accedeixi a refrescar el treball acabat	
						message = handler.obtainMessage();
						Bundle bundle2 = new Bundle();
						if (currentRecord != null) {
							bundle2.putString("action", "NEW_RECORD");
						} else {
							bundle2.putString("action", "REFRESH");
						}
						message.setData(bundle2);
						handler.sendMessage(message);
					}
				}							
			}

		}).start();
	}
	
	/**
	 * Turns stored JSON into a Record; a null input or any parse failure gives null, which callers
	 * treat as no local best.
	 */
	private Record initMyRecord(String data) {
		Record record = null;
		if (data != null) {
			try {
				record = json.fromJson(data, Record.class);
			} catch (JsonSyntaxException e) {
			} catch (JsonIOException e) {
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}
		return record;
	}

	/**
	 * Calls changePage directly because refresh(int) skips changePage when the page is unchanged,
	 * and without that the current layout would keep the old language's text. onActivityResult
	 * then calls refresh() to fill it.
	 */
	private void setIdioma(int idioma) {
		this.idioma = idioma;
		changeIdioma();
		changePage(page);
	}
	
	/**
	 * Sets the chosen language as the default locale and resource configuration so later getString
	 * calls and inflates use it, then saves the settings. If the dictionary is loaded and has no
	 * words for the current theme in this language, the theme resets to 0.
	 */
	private void changeIdioma() {
		String lang = CODI_IDIOMES[idioma];
		lang = StringUtils.toLowerCase(lang);
		appParams.setAppLanguage(lang);
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);				
		saveConfig();
		if (diccionaris != null && StringUtils.isEmpty(diccionaris.getProperty(NOM_TEMES[tema]+"_"+lang))) {
			tema = 0;
		}		
	}
	
	/**
	 * Writes the option indices, player name, game counter and vote flag in one synchronous
	 * commit. The saved game, the user id and the best records are not part of it.
	 */
	private void saveConfig() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SETTING_IDIOMA, idioma);
		editor.putInt(SETTING_DIFICULTAT, dificultat);
		editor.putInt(SETTING_TEMA, tema);
		editor.putInt(SETTING_AJUDA, ajuda);
		editor.putString(SETTING_PLAYER_NAME, name);
		editor.putInt(SETTING_PARAULES, paraules);
		editor.putInt(SETTING_CONTADOR_PARTIDES, partides);
		editor.putBoolean(SETTING_GOOGLE_PLAY_VOTED, googlePlayVoted);
		editor.commit();
	}
	
	public void savePlayerName() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SETTING_PLAYER_NAME, name);
		editor.commit();		
	}
	
	/**
	 * A missing or finished game clears partida. Storing null through putString removes the key,
	 * so after a restart getString returns null and Continue is hidden.
	 */
	private void saveGame(GameView gameView) {
		if (gameView == null || gameView.isGameOver()) {
			partida = null;
		} else {
			partida = gameView.getJsonMapa();			
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SETTING_PARTIDA, partida);
		editor.commit();		
	}
		
	/**
	 * Stores the record as JSON under the key for the current board. A null record or a failed
	 * serialization stores null, which removes that entry. It is called from the records thread.
	 */
	private void saveRecord(Record record) {
		String data = null;
		try {
			if (record != null) data = activity.getJson().toJson(record);
		} catch (Exception e) {
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SETTING_MY_RECORD+"_"+getCodiRecord(), data);
		editor.commit();				
	}
	
	/**
	 * Opens the installed app for the package. If it is not installed, or is this app itself, it
	 * opens the market details page for it instead.
	 */
	private void openPackage(String packageName) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		
		if ((intent == null) || (getPackageName().equals(packageName))) {
			intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName));
		}
		startActivity(intent);
	}
	
	/**
	 * Records the page first, so later refresh calls see it, then clears surface. The menu and
	 * records layouts are inflated into it, while the game page stays empty until refreshGame adds
	 * GameView.
	 */
	public void changePage(int page) {
		this.page = page;
		int resourceId = -1;
		if (page == PAGE_MAIN_MENU) {
			resourceId = R.layout.page_main_menu;
		} else if (page == PAGE_RECORDS) {
			resourceId = R.layout.page_records;
		}
		surface.removeAllViews();
		if (resourceId != -1)
			LayoutInflater.from(activity.getApplicationContext()).inflate(resourceId, surface, true);
	}
	
	private void openUrl(String url) {
		if (url != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			startActivity(intent);
		}
	}
	
	/**
	 * Opens the option picker with a caption and the list of labels; it returns the chosen index
	 * as the result code under requestCode.
	 */
	private void openComboActivity(int requestCode, String caption, String[] stringsArray) {
		Intent intent = new Intent(activity, ComboActivity.class);
		intent.putExtra("CAPTION", caption);
		intent.putExtra("STRINGS", stringsArray);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The score screen opens only when there is a game view, but saveGame runs in every case, and
	 * a finished game clears the saved board.
	 */
	public void openGameScoreActivity() {
		Intent intent = new Intent(activity, GameScoreActivity.class);
		if (gameView != null) {
			intent.putExtra("TIME", gameView.getTime());
			intent.putExtra("NAME", name);
			activity.startActivityForResult(intent, REQUEST_GAME_SCORE);			
		}
		saveGame(gameView);
	}
	
	public void openVotaGooglePlay() {
		Intent intent = new Intent(activity, GooglePlayVoteActivity.class);
		activity.startActivityForResult(intent, REQUEST_VOTAR);		
	}
	
	/**
	 * Builds the share text by putting the store link and app name in place of their placeholders
	 * in the share string.
	 */
	private void shareToSocialApps() {
		// Comparteix el missatge
		String message = getResources().getString(R.string.share);
		message = StringUtils.substString(message, "#LINK#", GOOGLE_PLAY, (byte) 1, 0, true);
		message = StringUtils.substString(message, "#APP_NAME#", getResources().getString(R.string.app_name), (byte) 1, 0, true);
		AppUtils.shareToSocialApps(this, getResources().getString(R.string.app_name), message);		
	}	
	
	/**
	 * Uses the table for 0 to 199 dp and the same rounding formula otherwise: 250 dp at density 2
	 * gives 500.5, which becomes 500.
	 */
	public int getPixels(int dps) {
		int res;
		if (dps >= 0 && dps < MAX_SIZES) {
			res = sizeInPx[dps];
		} else {
			res = (int) (dps * SCALE + 0.5f);
		}
		return res;
	}
	
	/**
	 * Wires the buttons shared by the menu and records layouts. Each lookup is null-checked
	 * because a layout may not contain every button.
	 */
	private void refreshBottomPanel() {
		ImageView btnLanguage = (ImageView) findViewById(R.id.btnLanguage);
		if (btnLanguage != null) {
			// Label order must follow the IDIOMA values, because the picked index is stored
			// directly as idioma.
			final String[] options = { getResources().getString(R.string.idioma_catala), 
					getResources().getString(R.string.idioma_espanyol),
					getResources().getString(R.string.idioma_english),
					getResources().getString(R.string.idioma_italiano),
					getResources().getString(R.string.idioma_français),
					getResources().getString(R.string.idioma_deutsch),
					getResources().getString(R.string.idioma_portugues) };
			btnLanguage.setImageResource(IDIOMES_DRAWABLE[idioma]);
			btnLanguage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openComboActivity(REQUEST_IDIOMA, getResources().getString(R.string.idioma), options);
				}
			});
		}	
		// Share
		ImageView btnShare = (ImageView) findViewById(R.id.btnShare);
		if (btnShare != null) {
			btnShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					shareToSocialApps();						
				}
			});
		}
		// Facebook
		ImageView btnFacebook = (ImageView) findViewById(R.id.btnFacebook);
		if (btnFacebook != null) {
			btnFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openUrl(NOTYX_FACEBOOK);						
				}
			});
		}
		// Apps
		ImageView btnApps = (ImageView) findViewById(R.id.btnApps);
		if (btnApps != null) {
			btnApps.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					appParams.showHomePage();						
				}
			});
		}		
		// Records
		ImageView btnRecords = (ImageView) findViewById(R.id.btnRecords);
		if (btnRecords != null) {
			// The records button is hidden on the records page itself. Elsewhere it starts a
			// request and switches page, and the request's messages then update the list.
			if (page != PAGE_RECORDS) {
				btnRecords.setVisibility(View.VISIBLE);
				btnRecords.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onGetRecords("getRecords", null, -1);
						refresh(PAGE_RECORDS);
					}

				});
			} else {
				btnRecords.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates one record_line into the list and fills it. findViewById returns the first match in
	 * the whole window, so each filled view's id is set to 0 afterwards; otherwise the next row's
	 * lookups would find this row's views again.
	 */
	private void refreshRecord(LinearLayout recordSurface, Record record, int cont1) {
		final int[] COLORS = { Color.rgb(0xED, 0xED, 0xED), Color.rgb(0xF8, 0xF8, 0xF8) };
		LayoutInflater
		.from(getApplicationContext()).inflate(
				R.layout.record_line, recordSurface, true);

		LinearLayout lineSurface = (LinearLayout) findViewById(R.id.lineSurface);
		if (lineSurface != null) {
			// Priority: the row at the server-given position gets the light red, a row matching
			// the local best by points and name gets the stronger red, and any other row
			// alternates two greys by index parity.
			if ((currentRecord != null) && (currentRecord.getPosicio() == (cont1+1))) {
				lineSurface.setBackgroundColor(Color.argb(34, 191, 0, 0));
			} else if ((myRecord != null) && (myRecord.getPunts() == record.getPunts()) && (myRecord.getNom().equals(record.getNom()))) {
				lineSurface.setBackgroundColor(Color.argb(85, 191, 0, 0));
			} else {
				lineSurface.setBackgroundColor(COLORS[cont1 % 2]);	
			}		
			lineSurface.setId(0);
		}

		TextView idRecord = (TextView) findViewById(R.id.idRecord);
		if (idRecord != null) {
			// Rows from index 20 onward are labelled "+20" instead of a position number.
			if (cont1 >= 20) {
				idRecord.setText("+20");	
			} else {
				idRecord.setText("#"+NumberToString.toString(cont1+1));
			}						
			idRecord.setId(0);						
		}

		TextView nomRecord = (TextView) findViewById(R.id.nomRecord);
		if (nomRecord != null) {
			nomRecord.setText(record.getNom());
			nomRecord.setId(0);						
		}

		TextView scoreRecord = (TextView) findViewById(R.id.scoreRecord);
		if (scoreRecord != null) {
			// Shows punts × -1 as a time, so stored points of -95 display as 95 seconds in
			// AppUtils' time format.
			scoreRecord.setText(AppUtils.tempsAsString((int) (record.getPunts()*-1L), true));
			scoreRecord.setId(0);						
		}
	}
	
	/**
	 * Draws the records page. It reloads the local best for the current board, shows progress
	 * while a request is running, and otherwise lists every record. If the highlighted record sits
	 * past the end of the list, it is added as one more row: with 20 rows and position 37, it is
	 * drawn with index 36 and labelled "+20". An empty list shows a single "list empty" row.
	 */
	private void refreshRecords() {
		myRecord = initMyRecord(settings.getString(SETTING_MY_RECORD+"_"+getCodiRecord(), null));		
		// A local copy, because the records thread may replace the field while the list is being
		// drawn.
		Record[] refreshRecords = records;
		
		refreshBottomPanel();

		LinearLayout recordSurface = (LinearLayout) findViewById(R.id.recordSurface);
		LinearLayout progressSurface = (LinearLayout)  findViewById(R.id.progressSurface);
		if (recordSurface != null && progressSurface != null) {
			if (recordsWorking) {
				progressSurface.setVisibility(View.VISIBLE);
				recordSurface.setVisibility(View.GONE);				
			} else {
				progressSurface.setVisibility(View.GONE);
				recordSurface.setVisibility(View.VISIBLE);		
				recordSurface.removeAllViews();
				if (refreshRecords != null && refreshRecords.length != 0) {			
					
					for(int cont1 = 0;cont1<refreshRecords.length;cont1++) {
						
						refreshRecord(recordSurface, refreshRecords[cont1], cont1);						
					}
					// Without a server record, the local best is used for the extra row below the
					// list.
					if (currentRecord == null) currentRecord = myRecord;
					if (currentRecord != null) {
						// El registre és major que la linia impresa
						if (currentRecord.getPosicio() > refreshRecords.length) {
							// Afegeix el registre en la seva posició si és superior a les línies actuals (ha de forçar que es visualitzi)
							refreshRecord(recordSurface, currentRecord, currentRecord.getPosicio()-1);
						}						
					}
				} else {			
					// Cap record en existència
					LayoutInflater.from(getApplicationContext()).inflate(R.layout.record_line, recordSurface, true);
					TextView nomRecord = (TextView) findViewById(R.id.nomRecord);
					if (nomRecord != null) {
						nomRecord.setText(getResources().getString(R.string.listEmpty));
						nomRecord.setId(0);						
					}
				}	
			}		
		}

		LinearLayout btnBack = (LinearLayout) findViewById(R.id.btnBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refresh(MainActivity.PAGE_MAIN_MENU);
				}

			});
		}	
	}	
	
	/**
	 * Draws the menu. It stops and drops any game view, so the next game page builds a new one
	 * from partida, then fills each option field with its label and a click handler that opens the
	 * picker.
	 */
	private void refreshMainMenu() {
		
		if (gameView != null) {
			gameView.stop();
			gameView = null;
		}
		
		refreshBottomPanel();
		
		// Tema
		EditText eTema = (EditText) findViewById(R.id.eTema);
		if (eTema != null) {
			eTema.setTextColor(Color.BLACK);
			final String[] options = { getResources().getString(R.string.tema_animals), getResources().getString(R.string.tema_paisos), 
					getResources().getString(R.string.tema_personatges), getResources().getString(R.string.tema_ciutats), 
					getResources().getString(R.string.tema_ciutats_espanyoles),
					getResources().getString(R.string.tema_kids), getResources().getString(R.string.tema_marques), 
					getResources().getString(R.string.tema_noms), getResources().getString(R.string.tema_geografia), 
					getResources().getString(R.string.tema_astronomia) };
			
			String lang = StringUtils.toLowerCase(CODI_IDIOMES[idioma]);			
			// Substitueix aquells valors que no tenen diccionari associat per string null
			for(int cont1=0;cont1<NOM_TEMES.length;cont1++) {
				// Themes that have no word list in the current language, or all themes before the
				// dictionary loads, are set to null in the list given to the field and the picker.
				if (diccionaris == null || StringUtils.isEmpty(diccionaris.getProperty(NOM_TEMES[cont1]+"_"+lang))) {
					options[cont1] = null;
				}				
			}
					
			eTema.setText(options[tema]);
			eTema.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openComboActivity(REQUEST_TEMA, getResources().getString(R.string.tema), options);
				}
			});
		}

		// Dificultat
		EditText eDificultat = (EditText) findViewById(R.id.eDificultat);
		if (eDificultat != null) {
			eDificultat.setTextColor(Color.BLACK);
			final String[] options = { getResources().getString(R.string.dificultat_facil), getResources().getString(R.string.dificultat_mitjana), getResources().getString(R.string.dificultat_alta) };
			eDificultat.setText(options[dificultat]);
			eDificultat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openComboActivity(REQUEST_DIFICULTAT, getResources().getString(R.string.dificultat), options);
				}
			});
		}

		// Ajuda	
		EditText eAjuda = (EditText) findViewById(R.id.eAjuda);
		if (eAjuda != null) {
			eAjuda.setTextColor(Color.BLACK);		
			final String[] options = { getResources().getString(R.string.ajuda_activada), getResources().getString(R.string.ajuda_desactivada) };
			eAjuda.setText(options[ajuda]);	
			eAjuda.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openComboActivity(REQUEST_AJUDA, getResources().getString(R.string.ajuda), options);
				}
			});
		}

		// Paraules
		EditText eParaules = (EditText) findViewById(R.id.eParaules);
		if (eParaules != null) {
			eParaules.setTextColor(Color.BLACK);	
			final String[] options = { getResources().getString(R.string.paraules_limitades), getResources().getString(R.string.paraules_maxim)	};	
			eParaules.setText(options[paraules]);
			eParaules.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openComboActivity(REQUEST_PARAULES, getResources().getString(R.string.paraules), options);
				}
			});
		}

		// Play	
		LinearLayout btnPlay = (LinearLayout) findViewById(R.id.btnPlay);
		LinearLayout btnContinue = (LinearLayout) findViewById(R.id.btnContinue);
		LinearLayout progressSurface = (LinearLayout)  findViewById(R.id.progressSurface);
		if (btnPlay != null && btnContinue != null && progressSurface != null) {
			// Play and Continue appear only once the dictionary has loaded; until then the
			// progress view is shown.
			if (diccionariLoaded) {
				progressSurface.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				btnPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Counts every new game; the rating prompt appears on the 5th, 15th, 25th
						// and later such games while no vote is recorded. Clearing partida makes
						// the game page start a new board.
						partides++;
						// Cada 10 vegades més 5
						if (!googlePlayVoted && partides%10==5) openVotaGooglePlay();
						
						partida = null;
						refresh(MainActivity.PAGE_GAME);
					}
				});
				// Continua		
				if (partida != null) {
					btnContinue.setVisibility(View.VISIBLE);
					btnContinue.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							refresh(MainActivity.PAGE_GAME);
						}
					});					
				} else {
					btnContinue.setVisibility(View.GONE);
				}
			} else {
				btnPlay.setVisibility(View.GONE);
				btnContinue.setVisibility(View.GONE);
				progressSurface.setVisibility(View.VISIBLE);
			}
		}
		
		// PubliInfo
		LinearLayout btnPubliInfo = (LinearLayout) findViewById(R.id.btnPubliInfo);
		if (btnPubliInfo != null) {
			btnPubliInfo.setVisibility(View.GONE);
			// The info button is shown only when the named package has a launch intent, meaning it
			// is installed.
			if (getPackageManager().getLaunchIntentForPackage("com.qcervol.publi") != null) {
				btnPubliInfo.setVisibility(View.VISIBLE);
			}
			btnPubliInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					appParams.showVariables();
				}
			});
		}	
	}

	/**
	 * Splits a comma-separated word list, trims each word and skips blanks. A repeated word is
	 * logged and dropped, so "gat, gos,,gat" gives [gat, gos] and logs "gat". Empty input returns
	 * null.
	 */
	private Vector initParaules(String paraulesDiccionari) {
		Vector diccionari = null;
		// Converteix les paraules del diccionari en un vector
		if (StringUtils.isNotEmpty(paraulesDiccionari)) {
			diccionari = new Vector();
			String[] parts = paraulesDiccionari.split(",");
			for(int cont1 = 0;cont1<parts.length;cont1++) {
				parts[cont1] = parts[cont1].trim();
				if (StringUtils.isNotEmpty(parts[cont1])) {
					String word = parts[cont1];
					if (SetUtils.stringInVector(word, diccionari, false)) {
						Log.e("SOPA", "WORD_ERROR: "+word);
					} else {
						diccionari.add(word);
					}				
				}
			}
		}
		return diccionari;
	}

	/**
	 * Parses every theme in every language, 10 × 7 = 70 lists, only for the duplicate-word log
	 * lines; the results are discarded. It needs diccionaris loaded.
	 */
	private void testDiccionari() {
		for(int cont1=0;cont1<NOM_TEMES.length;cont1++) {
			for(int cont2=0;cont2<CODI_IDIOMES.length;cont2++) {
				initParaules(diccionaris.getProperty(NOM_TEMES[cont1]+"_"+StringUtils.toLowerCase(CODI_IDIOMES[cont2])));
			}				
		}
	}
	
	/**
	 * Relies on diccionaris being loaded, which the menu ensures by showing Play only after that.
	 * If the theme has no words in the current language, nothing is added and the page stays
	 * empty. An existing game view is reused; otherwise a new one is built from partida, where
	 * null means a new board.
	 */
	private void refreshGame() {		
		Vector diccionari = initParaules(diccionaris.getProperty(NOM_TEMES[tema]+"_"+StringUtils.toLowerCase(CODI_IDIOMES[idioma])));		
		if (diccionari != null) {
			String titolTema = getResources().getString(TEMES_RESOURCE_ID[tema]);
			if (gameView == null) {				
				gameView = new GameView(this, titolTema, diccionari, dificultat, ajuda, paraules, partida);
			}
			surface.addView(gameView);
		}		
	}

	/**
	 * changePage runs only when the page changes, so repeated calls for the same page keep the
	 * inflated layout and only refill it.
	 */
	public void refresh(int page) {
		if (this.page != page) changePage(page);
		if (page == PAGE_MAIN_MENU) {
			refreshMainMenu();
		} else if (page == PAGE_GAME) {
			refreshGame();
		} else if (page == PAGE_RECORDS) {
			refreshRecords();
		}
	}
	
	public void refresh() {
		refresh(page);
	}
	
	/**
	 * Handles actions posted to the handler: REFRESH redraws the current page, NEW_RECORD opens
	 * the records page, INIT_PUBLICITAT starts the ads and redraws, and INTERTITIAL_COMPLITED
	 * closes the activity. Other actions and a null bundle are ignored.
	 */
	@Override
	public void refresh(Bundle bundle) {
		String bundleAction = null;
		if (bundle != null) {
			bundleAction = bundle.getString("action");
		}
		if (bundleAction != null) {
			if (bundleAction.equals("REFRESH")) {
				refresh();
			} else if (bundleAction.equals("NEW_RECORD")) {
				refresh(MainActivity.PAGE_RECORDS);
			} else if (bundleAction.equals("INIT_PUBLICITAT")) {
				appParams.initPublicitat();
				refresh();
			} else if (bundleAction.equals("INTERTITIAL_COMPLITED")) {
				finish();
			}
		}
	}	
	
}
