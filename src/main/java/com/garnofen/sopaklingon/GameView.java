/*
 * Runs a word-search puzzle on a SurfaceView whose letters are drawn as images from drawables
 * rather than as font text. The first draw sizes the grid and either restores a board from JSON or
 * starts a background thread that places random dictionary words for about four seconds. A 10-tick
 * timer advances the game clock and ends that placement window. Touches draw a line between cells;
 * when the line matches an unfound word, the word is marked found, and the game ends when none are
 * left. refresh() locks the surface and calls onDraw(), which repaints the grid, found-word lines
 * and the info panel. The timer, generator thread and UI thread all call it.
 */
package com.garnofen.sopaklingon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cat.lib.math.RandomEx;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.garnofen.sopaklingon.classes.MapLine;
import com.garnofen.sopaklingon.classes.Mapa;
import com.garnofen.sopaklingon.classes.Paraula;
import com.garnofen.sopaklingon.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GameView extends SurfaceView
	implements SurfaceHolder.Callback, Timezable
{
	/**
	 * Accent-stripping lookup for codes 0 to 255, built by initWithoutTilde() in the constructor.
	 * It is static, so senseAccents() can only be used once a GameView has been constructed.
	 */
	protected static char[] withoutTildeTABLE = null;
	
	private SurfaceHolder holder;
	public final int NUM_TIME_WORKING = 400; // Ticks del temporitzador (400 x 10 = 4 segons)
	
	/**
	 * One image per glyph, 29 in all: A to Z at indices 0 to 25, then Ç, Ñ and · in the last three
	 * slots. getLletraIndex() relies on that order.
	 */
	public int [] LLETRES_RESOURCE = {
		R.drawable.letter_a,
		R.drawable.letter_b,
		R.drawable.letter_c,
		R.drawable.letter_d,
		R.drawable.letter_e,
		R.drawable.letter_f,
		R.drawable.letter_g,
		R.drawable.letter_h,
		R.drawable.letter_i,
		R.drawable.letter_j,
		R.drawable.letter_k,
		R.drawable.letter_l,
		R.drawable.letter_m,
		R.drawable.letter_n,
		R.drawable.letter_o,
		R.drawable.letter_p,
		R.drawable.letter_q,
		R.drawable.letter_r,
		R.drawable.letter_s,
		R.drawable.letter_t,
		R.drawable.letter_u,
		R.drawable.letter_v,
		R.drawable.letter_w,
		R.drawable.letter_x,
		R.drawable.letter_y,
		R.drawable.letter_z,
		R.drawable.letter_c_trencada,
		R.drawable.letter_ene,
		R.drawable.letter_ageminada};
	
	/**
	 * 21 translucent highlight colours with alpha 85 of 255, about one third opaque. Found words
	 * take them in turn by their position in the word array.
	 */
	public int []  COLORS = {
			Color.argb(85,0xBF,0x00,0x00),
			Color.argb(85,0xBF,0x00,0x88),
			Color.argb(85,0xBF,0x00,0xBF),
			Color.argb(85,0xBF,0x88,0x00),
			Color.argb(85,0xBF,0x88,0x88),
			Color.argb(85,0xBF,0x88,0xBF),
			Color.argb(85,0xBF,0xBF,0x00),
			
			Color.argb(85,0x88,0x00,0xBF),
			Color.argb(85,0x88,0x88,0x00),
			Color.argb(85,0x88,0x88,0xBF),
			Color.argb(85,0x88,0xBF,0x00),
			Color.argb(85,0x88,0xBF,0x88),
			Color.argb(85,0x88,0xBF,0xBF),
			
			Color.argb(85,0x00,0x00,0x88),
			Color.argb(85,0x00,0x00,0xBF),
			Color.argb(85,0x00,0x88,0x00),
			Color.argb(85,0x00,0x88,0x88),
			Color.argb(85,0x00,0x88,0xBF),
			Color.argb(85,0x00,0xBF,0x00),
			Color.argb(85,0x00,0xBF,0x88),
			Color.argb(85,0x00,0xBF,0xBF)};
	
	private TimerEx timer = null;
	private Vector diccionari = null;
	/**
	 * A screenWidth of -1 means initSize() has not run yet; onDraw() uses it as the first-draw
	 * flag.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	private int cellWidth = -1;
	private int cellHeight = -1;
	/**
	 * Height of the bottom info panel. It starts at 50 dp and resize() then grows it to absorb the
	 * pixels left over below the last whole row.
	 */
	private int infoPanelSize = -1;
	/**
	 * Set at the end of initSize(); touch handling ignores events until then, because the cell
	 * sizes are not yet known.
	 */
	private boolean canvasCreated = false;
	private boolean complited = false;
	/**
	 * Shared between the UI, timer and generator threads; each of them repaints through refresh()
	 * when this is set.
	 */
	public boolean needRefresh = false;
	/**
	 * Counts down one per timer tick while the generator runs; at zero it sets complited, which
	 * stops the placement loop.
	 */
	public int complitedCounter = NUM_TIME_WORKING;
	public boolean generatorStarted = false;
	
	private Mapa mapa = null;
	private int dificultat = 0;
	private int paraules = 0;
	private int ajuda = 0;
	private String partidaJson = null;
	private String titolTema = null;
	private int numMinParaules = 0;
	
	private MainActivity activity;

    private Canvas canvas = null;
	private Bitmap fonsBitmap = null;
	private Bitmap[] lletres = null;
	
	private Rect rectFonsBitmap = null;
	private Rect rectScreen = null;
	private Rect rectInfoPanel = null;
	private Rect rectInfoPanelSepara = null;

	
	public GameView(MainActivity activity, String titolTema, Vector diccionari, int dificultat, int ajuda, int paraules, String partidaJson)
    {	
		super(activity);

		this.activity = activity;
		this.diccionari = diccionari;
		this.titolTema = titolTema;
		this.ajuda = ajuda;
		this.dificultat = dificultat;
		this.paraules = paraules;
		this.partidaJson = partidaJson;
		
		withoutTildeTABLE = initWithoutTilde();
		
		// Carrega el bitmap de fons
		fonsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fons);
		lletres = new Bitmap[LLETRES_RESOURCE.length];
	
		// Carrega les imatges de les lletres
		for (int cont1 = 0; cont1 < LLETRES_RESOURCE.length; cont1++)
		{
			// A -1 entry would leave that glyph slot null; every drawing routine skips null
			// glyphs.
			if (LLETRES_RESOURCE[cont1] != -1)
			{
				lletres[cont1] = BitmapFactory.decodeResource(getResources(), LLETRES_RESOURCE[cont1]);
			} 
			else
				lletres[cont1] = null;	
		}
		
		rectFonsBitmap = new Rect(0, 0, fonsBitmap.getWidth(), fonsBitmap.getHeight());
	    
	    timer = new TimerEx();
    	// Starts ticking at once, but onTimer() does nothing to the clock until a board exists and
    	// has at least one word to find.
    	this.timer.start(this, 10);
		
		getHolder().addCallback(this);
    }
	
	public void onTimer(TimerEx sender)
    {
    	// The clock runs only once the surface has been locked at least once and the board still
    	// has words left. With a tick of 10, time/100 is whole seconds: for example, going from
    	// 199 to 200 turns 1 into 2 and triggers one repaint per second.
    	if ((canvas != null) && (!isGameOver()) && (mapa != null))
    	{
        	int numSegons = mapa.time / 100; // Per a comprovar si canvien els segons del cronometre
        	
    		mapa.time++;
    		
        	if (numSegons != (mapa.time / 100)) needRefresh = true;
    	}
    	
    	// Example: after 400 ticks at 10 each, the counter reaches 0 and complited ends word
    	// placement about four seconds after it began.
    	if (generatorStarted)
    	{
    		if (complitedCounter>0)
    			complitedCounter--;
    		else
    			complited = true;
    	}
    	
    	if (needRefresh) refresh();
    }

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// resize() needs mapa. It is created by initSize() during the first draw, which
		// surfaceCreated() triggers, and Android calls surfaceCreated() before surfaceChanged().
		resize();
		refresh();
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		start();
		refresh();
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
		
	}
		
    @Override
    protected void onDraw(Canvas canvas)
    {
    	if (canvas != null)
    	{
    		// The first real draw builds or restores the board, because only then are getWidth()
    		// and getHeight() known.
    		if (screenWidth == -1) initSize();

    		drawGame(canvas);
    		needRefresh = false;
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (canvasCreated && mapa.preparat)
        {
            // Pixel to cell: for example, a touch at x=250 with 60-pixel cells falls in column 4.
            int indexX = (int)(event.getX()) / cellWidth;
            int indexY = (int)(event.getY()) / cellHeight;
            MapLine line = mapa.getLine();

            if ((indexX >= 0) && (indexY >= 0) && (indexX < mapa.cols) && (indexY < mapa.lins))
            {
                // A new one-cell line starts on touch-down, or on any non-up event when no line
                // exists yet (for example, after a found word cleared it mid-drag).
                if ((action == MotionEvent.ACTION_DOWN) || ((line == null) && (action != MotionEvent.ACTION_UP)))
                {
                    line = new MapLine(indexX, indexY, indexX, indexY);
                    mapa.setLine(line);
                    needRefresh = true;
                }
                else if (action == MotionEvent.ACTION_MOVE)
                {
                	int lastX = line.x2;
                	int lastY = line.y2;
		            calculaLinea(line, indexX, indexY);
		            
		            // Repaints only when snapping moved the end cell, so moves within the same
		            // cell cost no redraw.
		            if ((line.x2 != lastX) || (line.y2 != lastY)) needRefresh = true;
                }
                else if (action == MotionEvent.ACTION_UP)
                {
                	mapa.setLine(null);
                	needRefresh = true;
                }
            }
        }
        if (needRefresh) refresh();
        
        return true;
    }
	
	/**
	 * For each code 0 to 255, any A, E, I, O or U in either case with a grave, acute, diaeresis or
	 * circumflex is replaced by the plain vowel. Every other code, including Ç and Ñ, maps to
	 * itself.
	 */
	protected static char[] initWithoutTilde()
	{
		char [] tildeTable = new char[256];
		
		for (int cont1 = 0; cont1 < tildeTable.length; cont1++)
		{
			char caract = (char)cont1;
			
			if (SetUtils.charIn(caract, true, 'À', 'Á', 'Ä', 'Â')) 
				caract = 'A';
			else if (SetUtils.charIn(caract, true, 'È', 'É', 'Ë', 'Ê'))
				caract = 'E';
			else if (SetUtils.charIn(caract, true, 'Ì', 'Í', 'Ï', 'Î'))
				caract = 'I';
			else if (SetUtils.charIn(caract, true, 'Ò', 'Ó', 'Ö', 'Ô'))
				caract = 'O';
			else if (SetUtils.charIn(caract, true, 'Ù', 'Ú', 'Ü', 'Û'))
				caract = 'U';
			else if (SetUtils.charIn(caract, true, 'à', 'á', 'ä', 'â'))
				caract = 'a';
			else if (SetUtils.charIn(caract, true, 'è', 'é', 'ë', 'ê'))
				caract = 'e';
			else if (SetUtils.charIn(caract, true, 'ì', 'í', 'ï', 'î'))
				caract = 'i';
			else if (SetUtils.charIn(caract, true, 'ò', 'ó', 'ö', 'ô'))
				caract = 'o';
			else if (SetUtils.charIn(caract, true, 'ù', 'ú', 'ü', 'û'))
				caract = 'u';
				
			tildeTable[cont1] = caract;
		}
		
		return tildeTable;
	}
	
	protected static char senseAccents(char caract)
	{
		// Codes of 256 and above are returned unchanged, because the table covers only the first
		// 256 codes.
		return (caract < withoutTildeTABLE.length) ? withoutTildeTABLE[caract] : caract;
	}
	
	/**
	 * Strips accents character by character; for example, "CAFÈ" becomes "CAFE". A null text gives
	 * an empty string rather than null.
	 */
	public static String senseAccents(String text)
	{
		StringBuffer res;
		
		if (text != null)
		{
			int textSize = text.length();
			res = new StringBuffer(text.length());
			
			for (int cont1 = 0; cont1 < textSize; cont1++)
			{
				res.append(senseAccents(text.charAt(cont1)));
			}
		}
		else
			res = new StringBuffer("");
			
		return res.toString();
	}
	
	/**
	 * Snaps the end of the dragged line to the nearest cell marked in mapa.valids, measured by
	 * straight-line distance from the touched cell. Because the comparison is strict, a tie keeps
	 * the cell found first, scanning column by column. For example, touching (3,5) with candidates
	 * (3,3) and (5,5), both at distance 2, picks (3,3). If no cell is valid, the end is left where
	 * it was.
	 */
	private void calculaLinea(MapLine line, int indexX, int indexY)
	{
		int trobatX = -1;
		int trobatY = -1;
		double lastDist = Double.MAX_VALUE;
		
		for (int col = 0; col < mapa.cols; col++)
		{
			for (int lin = 0; lin < mapa.lins; lin++)
			{
		        if (mapa.valids[col][lin])
		        {
			        int distX = indexX - col;
			        int distY = indexY - lin;
			        double dist = Math.sqrt((distX*distX) + (distY*distY));
			        if (dist < lastDist)
			        {
			        	lastDist = dist;
			        	trobatX = col;
			        	trobatY = lin;
			        }
		        }
			}
		}

		if ((trobatX != -1) && (trobatY != -1))
		{
        	line.x2 = trobatX;
        	line.y2 = trobatY;
		}
		
    	Paraula paraula = mapa.comprobaParaula(line);
    	
    	// A word already found is not counted again. Clearing the line forces the next move event
    	// to start a fresh one.
    	if ((paraula != null) && (!paraula.trobada))
    	{
    		mapa.numParaules--;
    		if (mapa.numParaules == 0) 
    		{
    			// The clock stops before the activity is told, so the final time read through
    			// getTime() no longer changes.
    			stop();
    			activity.onGameEnd();
    		}
    		
    		paraula.trobada = true;
    		mapa.setLine(null);
    	}	
	}

	private int getPixels(int dps)
	{
		return activity.getPixels(dps);
	}

	/**
	 * The cell height is worked out from the current panel size, and the panel then takes the
	 * remainder. For example, a height of 1000 with a 150-pixel panel and 20 rows gives cells of
	 * 42 pixels (850/20) and a panel of 160 pixels (1000-840).
	 */
	private void resize()
	{
		screenWidth = getWidth();
		screenHeight = getHeight();
		cellWidth = screenWidth / mapa.cols;
		cellHeight =  (screenHeight-infoPanelSize) / mapa.lins;
		infoPanelSize = screenHeight - (cellHeight*mapa.lins);
		rectScreen = new Rect(0, 0, screenWidth, screenHeight);
		rectInfoPanel = new Rect(0, screenHeight-infoPanelSize, screenWidth, screenHeight);
		// A one-pixel strip along the top edge of the info panel, painted white as a separator.
		rectInfoPanelSepara = new Rect(0, screenHeight-infoPanelSize, screenWidth, screenHeight-infoPanelSize+1);
	}
	
	private void initSize()
    {
		screenWidth = getWidth();
		screenHeight = getHeight();
		infoPanelSize = getPixels(50);
		
		// If the saved game cannot be parsed, mapa is set to null and the code below builds a new
		// board instead.
		if (partidaJson != null)
		{
			try
			{
				mapa = activity.getJson().fromJson(partidaJson, Mapa.class);
				// A restored board needs as many words for a record as a new one of its size.
				if (mapa != null) numMinParaules = Math.max(4, (mapa.cols * mapa.lins) / 10);
			}
			catch (JsonSyntaxException | JsonIOException | IllegalArgumentException ex)
			{
				mapa = null;
			}
		}
		
		if (mapa == null)
		{
			// Cell size in dp depends on difficulty: the harder the level, the smaller the cells
			// and so the more of them.
			if (dificultat == MainActivity.DIFICULTAT_ALTA)
				cellWidth = getPixels(32);
			else if (dificultat == MainActivity.DIFICULTAT_MITJANA)
				cellWidth = getPixels(40);
			else if (dificultat == MainActivity.DIFICULTAT_BAIXA)
				cellWidth = getPixels(45);
	
			cellHeight =  cellWidth;
			
			// For example, a width of 1080 px with 120-pixel cells gives 9 columns.
			int numCols = screenWidth / cellWidth;
			int numLins = (screenHeight-infoPanelSize) / cellHeight;
			
			mapa = new Mapa(numCols, numLins);
			mapa.showAjuda = ajuda == MainActivity.AJUDA_ACTIVADA;
			mapa.numParaules = 0;
			mapa.clearMapa();
			// One word per ten cells, but never fewer than 4. For example, a 9 by 14 grid of 126
			// cells needs 12 words; a 5 by 6 grid needs 4.
			numMinParaules = (mapa.cols * mapa.lins) / 10;
			if (numMinParaules < 4) numMinParaules = 4;
			
			// If paraules is PARAULES_MAXIM, there is no word limit, and the generator keeps
			// placing words until the 4-second window ends.
			final int numMaxParaules = (paraules == MainActivity.PARAULES_MAXIM) ? Integer.MAX_VALUE : numMinParaules;
			
			// Col.loca les paraules per generar la sopa de lletres
			new Thread(new Runnable()
			{  
				public void run() 
				{
					generatorStarted = true;
					Map<Integer, Paraula> paraules = new HashMap<Integer, Paraula>();
					boolean primeraParaula = true;
					
					// Placement ends either when the timer sets complited after the tick window,
					// or once the word count passes the limit.
					while (!(complited) && (mapa.numParaules <= numMaxParaules))
					{	
						// Picks a random dictionary entry. Entries are uppercased and stripped of
						// accents so that they match the glyph set. An index already placed, or an
						// entry that is blank after trimming, is skipped.
						int random = RandomEx.random(diccionari.size());
						
						String paraulaStr = (String)diccionari.get(random);
						paraulaStr = senseAccents(StringUtils.toUpperCase(paraulaStr.trim()));
						
						if ((!paraules.containsKey(random))
								&& (StringUtils.isNotEmpty(paraulaStr)))
						{
							// A null result means the word could not be placed; the loop simply
							// draws another one. The flag is true only until the first word
							// succeeds.
							Paraula paraula = mapa.colocaParaula(paraulaStr, primeraParaula);
							
							if (paraula != null)
							{
								paraules.put(random, paraula);
								
								primeraParaula = false;
								mapa.numParaules = paraules.size();
							}
						}
					}
	
					complited = true;
					generatorStarted = false;
					// The final count becomes both the number left and the total used by
					// isValidRecord(). The empty cells are filled before preparat lets touches and
					// letter drawing in.
					mapa.totalParaules = mapa.numParaules;
					mapa.setParaules(paraules);
					mapa.fillCelesBuides();
					mapa.preparat = true;
					needRefresh = true;
					refresh();
				}
			}).start();
		}
    
    	resize();
    	
	    canvasCreated = true;
    
    }
	
	private void drawLine(Canvas canvas, MapLine line)
	{
	    int halfWidth = cellWidth / 2;
	    int halfHeight = cellHeight / 2;
	    // The stroke is 70% of the cell width with round caps, so it covers the end cells as a
	    // rounded band.
	    int lineWidth = (int)(cellWidth * 0.7);

	    if (line != null)
	    {
	        Path path = new Path();
	        // Uses the cell rectangles saved by drawGame() in the same pass, so a line can only be
	        // drawn after the grid loop has filled mapa.rect.
	        path.moveTo(mapa.rect[line.x1][line.y1].left + halfWidth,
	                        mapa.rect[line.x1][line.y1].top + halfHeight);
	        path.lineTo(mapa.rect[line.x2][line.y2].left + halfWidth,
	                        mapa.rect[line.x2][line.y2].top + halfHeight);
	
	        Paint wordPaint = new Paint();
	        wordPaint.setColor(line.color);
	        wordPaint.setStyle(Paint.Style.STROKE);
	        wordPaint.setStrokeCap(Paint.Cap.ROUND);
	        wordPaint.setStrokeWidth(lineWidth);
	
	        canvas.drawPath(path, wordPaint);
	    }
	}
	
	private int getLletraIndex(char caract)
    {
        // Maps 'A' (65) to 0 and 'Z' (90) to 25. Codes 183, 209 and 199 go to the last three
        // slots, which are 28, 27 and 26 with 29 glyphs. Lowercase letters and other symbols fall
        // outside 0 to 28 and are skipped by the callers.
        int index = ((int)(caract) - 65);

        if (caract == 183)
            index = lletres.length - 1; // · (Posicio de Ageminada)
        else if (caract == 209)
            index = lletres.length - 2; // Ñ (Posicio de Ene)
        else if (caract == 199)
            index = lletres.length - 3; // Ç (Posicio de C trencada)
        
        return index;
    }
	
	private void drawKlingonText(Canvas canvas, int x, int y, int textSize, String text)
	{
		for (int cont1 = 0; cont1 < text.length(); cont1++)
		{
	        int index = getLletraIndex(text.charAt(cont1));
	        
	        if (index >= 0 && index < lletres.length)
	        {
	        	if (lletres[index] != null)
		        {
        			int lletraHeight = textSize;
        			// Scales the glyph to textSize in height and keeps its aspect ratio. For
        			// example, an 80 by 100 bitmap at textSize 40 is 32 wide and advances x by 36,
        			// counting a gap of one eighth of its width.
        			int lletraWidth = (lletres[index].getWidth() * textSize) / lletres[index].getHeight();
        			
                    Rect rectLletraOrigBitmap = new Rect(0, 0, lletres[index].getWidth(), lletres[index].getHeight());
                    Rect rectLletraFinalBitmap = new Rect(x, y, x + lletraWidth, y + lletraHeight);
                    canvas.drawBitmap(lletres[index], rectLletraOrigBitmap, rectLletraFinalBitmap, null);
                    x += lletraWidth + (lletraWidth / 8);
		        }
	        }
	   }
	}
	
	/**
	 * Adds up exactly the advances that drawKlingonText() would use, so the info panel can wrap a
	 * word before drawing it.
	 */
	private int measureKlingonText(int textSize, String text)
	{
		int width = 0;
		
		for (int cont1 = 0; cont1 < text.length(); cont1++)
		{
	        int index = getLletraIndex(text.charAt(cont1));
	        
	        if (index >= 0 && index < lletres.length)
	        {
	        	if (lletres[index] != null)
		        {
		            int lletraWidth = (lletres[index].getWidth() * textSize) / lletres[index].getHeight();

		            width += (lletraWidth + (lletraWidth / 8));
		        }
	        }
		}
		
		return width;
	}
	
	private void drawGame(Canvas canvas)
	{
	    Rect letraRect;
	    int textSize = (int)(cellWidth * 0.6);
	    int x = 0;
	    int y = 0;

	    // Pinta la imatge de fons
	    canvas.drawBitmap(fonsBitmap, rectFonsBitmap, rectScreen, null);
	    
	    Paint textPaint = new Paint();
	    textPaint.setColor(Color.BLACK);
	    textPaint.setTextSize(textSize / 2);
	    textPaint.setTextAlign(Paint.Align.CENTER);

	    Paint rectPaint = new Paint();
	    rectPaint.setColor(Color.WHITE);

	    // Pinta les caselles de la taula
	    for (int col = 0; col < mapa.cols; col++)
	    {
	        for (int lin = 0; lin < mapa.lins; lin++)
	        {
	            // Cells are inset by one pixel on each side so that the background shows as grid
	            // lines. Each rectangle is stored for drawLine() and is recomputed on every draw.
	            letraRect = new Rect(x+1, y+1, cellWidth+x-1, cellHeight+y-1);
	            canvas.drawRect(letraRect, rectPaint);
	            mapa.rect[col][lin] = letraRect;

	            if (mapa.preparat)
	            {
		            // Pinta la lletra d'ajuda a la cantonada de la casella
	                if (mapa.showAjuda)
	                {
		                // The help letter is the plain character in small type near the cell's
		                // top-left corner, beside the glyph.
		                String text = Character.toString(mapa.mapa[col][lin]);
		                int textWidth = (int)(textPaint.measureText(text));
		                
		                canvas.drawText(text, x+textWidth/2+2, y+(textSize/2), textPaint);
	                }
	                
	                int index = getLletraIndex(mapa.mapa[col][lin]);
	                
		            if (index >= 0 && index < lletres.length)
		            {
		            	if (lletres[index] != null)
			            {
	            			int lletraHeight = textSize;
	            			int lletraWidth = (lletres[index].getWidth() * textSize) / lletres[index].getHeight();
	            			int lletraLeft = (cellWidth - lletraWidth) / 2;
	            			int lletraTop = (cellHeight - lletraHeight) / 2;
	            			
		                    Rect rectLletraOrigBitmap = new Rect(0, 0, lletres[index].getWidth(), lletres[index].getHeight());
		                    Rect rectLletraFinalBitmap = new Rect(x + lletraLeft, y + lletraTop, x + lletraLeft + lletraWidth, y + lletraTop + lletraHeight);
		                    canvas.drawBitmap(lletres[index], rectLletraOrigBitmap, rectLletraFinalBitmap, null);

			            }
		            }
	            }

	            y += cellHeight;
	        }
	        y = 0;
	        x += cellWidth;
	    }

	    Paraula[] paraules = mapa.paraules;
	    if (paraules != null)
	    {
	        int colorIndex = 0;
	

	        for (int cont1 = 0; cont1 < paraules.length; cont1++)
	        {
	        	Paraula paraula = paraules[cont1];
	        	
	            if (paraula != null && paraula.trobada)
	            {
	                if (paraula.line == null)
	                {
	                    paraula.line = new MapLine(paraula.x1, paraula.y1, paraula.x2, paraula.y2);
	                    // Colours are assigned once and kept in the word's line. The index
	                    // advances for every array slot, found or not, and wraps after 21, so each
	                    // word's colour depends only on its position.
	                    paraula.line.color = COLORS[colorIndex];
	                }
	                drawLine(canvas, paraula.line);
	            }
	            colorIndex++;
	            if (colorIndex >= COLORS.length) colorIndex = 0;
	        }
	        MapLine line = mapa.getLine();
	        // The line being dragged is drawn last so that it sits on top of the found-word lines.
	        drawLine(canvas, line);
	    }

	    textSize = (int)(rectInfoPanel.height() / 2.2);
	    Paint infoPaint = new Paint();
	    infoPaint.setColor(Color.WHITE);
	    infoPaint.setTextSize(textSize);
	    infoPaint.setTextAlign(Paint.Align.LEFT);

	    // The width of the letter A glyph at panel text size serves as the spacing unit between
	    // words and as the left margin.
	    int separaWidth = (lletres[0].getWidth() * textSize) / lletres[0].getHeight();
	    
	    x = getPixels(4);
	    y = screenHeight - infoPanelSize + getPixels(2);
	    
	    Paint rectPaint1 = new Paint();
	    rectPaint1.setColor(Color.argb(238, 0xAA, 0xAA, 0xCC));
	    canvas.drawRect(rectInfoPanel, rectPaint1);
	    rectPaint1.setColor(Color.WHITE);
	    canvas.drawRect(rectInfoPanelSepara, rectPaint1);
	    
	    if (mapa.preparat)
	    {
		    if (paraules != null)
		    {
		    	for (int cont1 = 0; cont1 < paraules.length; cont1++)
		    	{
		    		Paraula paraula = paraules[cont1];
		    		
		    		if ((paraula != null) && (!paraula.trobada))
			    	{
		    			int width =  measureKlingonText(textSize, paraula.paraula);

		    			// If a word would pass the right edge, minus a 4 dp margin, it moves to a
		    			// new row of the panel. Rows starting within 4 dp of the bottom are not
		    			// drawn.
		    			if (x + width + getPixels(4) > screenWidth)
		    			{
		    				x = getPixels(4);
		    				y += textSize + getPixels(2);
		    			}
			    		
		    			if (y <= screenHeight - getPixels(4)) 
		    				drawKlingonText(canvas, x, y, textSize, paraula.paraula);
		    			
		    			x += width + (separaWidth * 2);
			    	}
		    	}
		    	
			    canvas.drawText(activity.getResources().getString(R.string.temps) + ": " + AppUtils.tempsAsString(mapa.time, false), 
			    		getPixels(4), y + textSize + (textSize / 2) + getPixels(6), infoPaint);
		    }
		    else
		    {
			    // Used when the board has no word array: only the count left and the theme title
			    // are shown.
			    canvas.drawText(activity.getResources().getString(R.string.falten) + " " + mapa.numParaules + " " + titolTema, 
			    		separaWidth, y, infoPaint);
			    canvas.drawText(activity.getResources().getString(R.string.temps) + ": " + AppUtils.tempsAsString(mapa.time, false), 
			    		separaWidth, y + textSize + getPixels(4), infoPaint);
		    }
	    }
	    else
	    {
		    canvas.drawText(activity.getResources().getString(R.string.iniciant_partida), 
		    		separaWidth, y, infoPaint);
	    }
	}
	
	public int getTime()
	{
		int res = 0;
		
		if (mapa != null)
			res = mapa.time;
		
		return res;
	}
	
	public boolean isGameOver()
	{
		boolean res = false;
		
		// A missing board or a zero count both count as over, which also holds while a new board
		// is still waiting for its first placed word.
		if ((mapa == null) || (mapa.numParaules == 0))
		{
			res = true;
		}
		
		return res;
	}

	public boolean isValidRecord()
	{
		return (mapa.totalParaules >= numMinParaules);
	}
	
	public String getJsonMapa()
	{
		String jSonStr = null;
		
		try
		{
			// If serialization fails, the method returns null instead of throwing.
			jSonStr = activity.getJson().toJson(mapa);
		}
		catch (Exception ex)
		{
			
		}
		
		return jSonStr;
	}
	
    public void refresh()
    {
    	holder = getHolder();
    	
    	if (holder != null)
    	{
            try
            {
	            // The surface is drawn while the canvas is locked and inside the holder's monitor,
	            // because the timer, generator and UI threads can all call this. The finally block
	            // posts the canvas even if drawing throws.
	            canvas = holder.lockCanvas();
	
	            if (canvas != null)
	            {
	                synchronized (holder)
	                {
	                    onDraw(canvas);
		    			needRefresh = false;
	                }
	            }
	        }
	        finally
	        {
	        	if (canvas != null)
	        	{
	        		holder.unlockCanvasAndPost(canvas);
	        	}
	        }
    	}
    }
    
    public void stop()
    {
    	timer.stop();
    }
    
    public void start()
    {
    	timer.start(this, 10);
    }
	
}
