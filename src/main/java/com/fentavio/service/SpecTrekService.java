package com.fentavio.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.fentavio.SpecTrekApplication;
import com.fentavio.start.MainPreferenceActivity;
import com.fentavio.widget.Stopwatch;

import app.profile.CircleOverlay;
import app.profile.LineIndex;
import app.profile.MessagePicker;
import app.profile.MoveListener;
import app.profile.Overlay;
import app.profile.PlayerData;
import app.profile.ProfilePrefs;
import app.profile.SoundPlayer;
import app.profile.StringIds;
import app.profile.StyleIds;
import app.profile.Tickable;
import app.profile.TimerDuration;
import app.profile.TrekManager;
import app.profile.TrekMath;
import app.profile.TripLength;
import app.profile.UnitFormat;

import achievements.AchievementListener;
import achievements.AchievementManager;
import achievements.CountAchievement;
import achievements.DistanceAchievement;

import app.stats.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import terrain.Terrain;

import objects.ObjectFactory;

import item.MapItem;

import trip.LogEntry;
import trip.RideStats;
import trip.Tracker;

public class SpecTrekService extends Service implements Runnable, SharedPreferences.OnSharedPreferenceChangeListener
{
	// All of the timer tasks schedule with handler
	private final Handler handler;

	// Listeners ticked while a route is active
	private final ArrayList listeners;	

	private final Tracker tracker;
	
	// All of the location-based stuff
	private FusedLocationProviderClient locationClient;
	private LocationCallback locationCallback;
	private boolean locationUpdating;
	
	// All of the preferences
	private ProfilePrefs prefs;
	private PlayerData repository;
	
	// Location/distance/accuracy stuff
	private final Location lastLocation = new Location("");
	private long lastTime; // in system milliseconds

	// Unit system used for display
	private UnitFormat units;
	
	// Achievements
	private AchievementManager notifier;
	private StatisticsManager statistics;
	
	// The map
	private final TrekManager map;
	
	// Queued messages
	private final List messages;
	
	// Level names
	private LineIndex nameResolver;
	
	// Listener callback object
	private MoveListener listener;
	
	// Sounds and display name messages
	private SoundPlayer alarms;
	private MessagePicker formatter;
	
	// Statistics tracked in real-time
	private RideStats session;
	
	// Trip state, -1 while a route is active
	private int state;
	private int selection;
	private TripLength selectedTripLength;
	private int routeLength;
	
	// Most recently created service
	static private SpecTrekService instance;

	// Max number of listeners
	private final Tickable [] listenerArray = new Tickable [16];
	
	// True while the location accuracy is acceptable
	private boolean tracking;
	
	// Preference keys
	private String accuracyPrefKey;
	private String unitsPrefKey;
	private String bodyWeightPrefKey;
	private String minDistancePrefKey;
	
	// Preference values
	private float accuracyLimit;
	private float bodyWeight;
	private float minDistance;
	
	// Terrain manager
	private Terrain terrain;
	private ObjectFactory objectFactory;
	
	// Start location override, null uses the last GPS fix
	private LatLng location;
	
	// Sum of the values of the route items
	private float totalValue;
	
	// Summed distance from the start to each route item
	private float spreadDistance;
	
	// Current target
	private MapItem currentTarget;
	
	// Target set by setTarget
	private MapItem pendingTarget;
	
	public SpecTrekService()
	{
		instance = this;
		
		// Create the map
		map = new TrekManager( this );
		
		// Default trip length
		selectedTripLength = TripLength.SHORT;

		// Create the message list
		messages = new ArrayList();

		// Queue on main thread
		handler = new Handler();
	
		// Tickable listeners
		listeners = new ArrayList();
		
		tracker = new Tracker(this);
		
		// An empty RideStats keeps the stat getters usable before the first route.
		session = new RideStats();
	}
	
	private void announceStatus()
	{
		Resources res = getResources();
		StringBuilder msg = new StringBuilder();
		String time = Stopwatch.format( session.getMovingTime() );
		// The state codes are 1 for completed, 2 for failed and 3 for time expired. Any other
		// state leaves the prefix empty, so the text starts with the separator.
		switch( state )
		{
		case 1:
			msg.append(res.getString(StringIds.tripCompleted, time));
			break;
		case 2:
			msg.append(res.getString(StringIds.tripFailed, time));
			break;
		case 3:
			msg.append( res.getString(StringIds.tripTimeExpired) );
			break;
		}
		
		// Now get the string value
		String distance = getUnitSystem().formatDistance(res, session.getTotalDistance(), true, false);
		
		// Show the message
		String status = msg.append(", ")
				.append( res.getString(StringIds.tripDistance, distance) )
				.append( ", " )
				.append( res.getString(StringIds.tripLaps, session.getLaps() ) )
				.append( ", " )
				.append( res.getString(StringIds.tripEnergy, session.getKills() ) )
				.toString();
		addMessage(status, 1);
	}

	private void announceProgress( int routeSize )
	{
		Resources res = getResources();
		String tripLength = session.getTripLength().getLabel( res );
		String difficulty = session.getDifficulty().getLabel(res);
		String distance = getUnitSystem().formatDistance(res, session.getRange(), true, false);
		
		// Show the message
		addMessage(res.getString(StringIds.tripStarted, tripLength, difficulty, routeSize, 
				repository.getLevel(), distance), 1);
	}
	
	private void clampViewportRadius( float max )
	{
		final PointF cursor = map.getCursor();
		
		// Pull the cursor back inside the radius
		final float len = cursor.length();
		if( len > max )
		{
			// This scales the cursor onto the circle. A cursor at (300, 400) has length 500; with
			// a max of 250 the factor 0.5 gives (150, 200).
			float scale = max / len;
			cursor.x *= scale;
			cursor.y *= scale;
			map.setCursor(cursor);
		}
	}
	
	private int placeAlongRoute( LatLng coords, int routeSize, TimerDuration difficulty )
	{
		// Get the radius
		final Overlay circ = new CircleOverlay( coords, 100.0f );
		// The circle is put on the map before sizing, and setArea below gives it its final size.
		map.setCircle(circ);
		
		// Get the number of route points
		final int count = TrekMath.maxPoints(routeSize, difficulty);
		
		// Get the area for the route length
		final float area = TrekMath.circleArea(routeSize, difficulty, count);
		
		// Now set the radius
		circ.setArea(area);
		
		// Now move start position if necessary
		clampViewportRadius(circ.getRadius() );
		
		// Get list to pass in
		final List route = new ArrayList();

		// Plan the route
		TrekMath.planRoute( circ, map.getCursor(), count, route, routeSize );
		
		// Get map cursor
		final PointF cursor = map.getCursor();
		
		// Reset spread distance
		spreadDistance = 0;
		
		// Place objects and add
		final Resources res = getResources();
		// Each planned point gets one terrain item. spreadDistance adds the point's straight-line
		// distance from the cursor; offsets of 30 and 40 add 50.
		for(Iterator i = route.iterator(); i.hasNext(); )
		{
			final PointF p = (PointF)i.next();
			final MapItem item = terrain.createItem( res, map, routeSize );
			map.addItem(item);
			item.setPosition( p.x, p.y, 0 );
			item.setPoint( p );
			totalValue += item.getValue();
			
			// Sum up the distance in the spread
			spreadDistance += PointF.length( p.x - cursor.x, p.y - cursor.y );
		}
		
		// This is the number of points actually planned, which is passed on to RideStats.
		return route.size();
	}

	private void scatterObjects( TimerDuration difficulty )
	{
		// Get the radius
		final Overlay circ = map.getCircle();
		
		final Random generator = new Random();
		
		// Now add extra objects
		final int maxCount = Math.min(50, (int)(circ.getRadius()/1000f*2f));
		final int minCount = Math.max(1, maxCount);
		// The count is minCount plus 0 to maxCount*2 - minCount + 1. With a 3000 radius, maxCount
		// and minCount are both 6, so 6 to 13 objects are placed. Below a 500 radius maxCount is 0
		// and minCount is 1, so exactly one object is placed.
		final int extraItemCount = minCount + generator.nextInt(maxCount*2 + 1 - minCount + 1);
		// The gap is 200 or half the radius, whichever is smaller; a 300 radius gives 150.
		float gap = Math.min(200f, circ.getRadius()/2f);
		
		// Place things
		final Resources res = getResources();
		for( int c = 0; c < extraItemCount; c++ )
		{
			// Get some random point at least the gap away from center
			PointF p;
			do
			{
				p = circ.randomPoint( generator );
			 	
			} while( p.length() < gap );
			
			// Decide whether the object is special
			boolean special = generator.nextInt(100) > repository.getItemFindRange();
			
			// An object is special when the 0 to 99 draw exceeds the find range. A range of 80
			// qualifies 19 draws in 100, and a range of 99 or more qualifies none.
			final MapItem item = objectFactory.spawn( res, map, session.getRouteSize(), difficulty, special );
			map.addItem(item);
			item.setPosition( p.x, p.y, 0 );
			item.setPoint( p );
		}
	}
		
	private void loadSettings()
	{
		// Get the resources
		final Resources res = getResources();
		
		// Now set the accuracy
		accuracyLimit = 200.0f;
		
		// Now set the units
		units = UnitFormat.US;
		
		// Now set the body weight
		bodyWeight = 90.0f;
		
		// Now set the route length
		routeLength = 0;
		
		// Min distance for achievements
		minDistance = 10.0f;
		
		// Save the keys
		accuracyPrefKey = res.getString(StringIds.prefKeyAccuracy);
		// The keys must be set before the calls below, since onSharedPreferenceChanged compares
		// against them. The defaults above act as fallbacks: a missing preference reads as the
		// current value, and an unparsable one is overwritten with it.
		unitsPrefKey = res.getString(StringIds.prefKeyMetric);
		bodyWeightPrefKey = res.getString(StringIds.prefKeyBodyWeight);
		minDistancePrefKey = res.getString(StringIds.prefKeyMinDistance);

		// Now set from preferences
		onSharedPreferenceChanged(prefs, accuracyPrefKey);
		onSharedPreferenceChanged(prefs, unitsPrefKey);
		onSharedPreferenceChanged(prefs, bodyWeightPrefKey);
		onSharedPreferenceChanged(prefs, minDistancePrefKey);
		
		// Listen for preference changes
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	// Stops tracking and tells the listener
	private void stopTracking()
	{
		// Now on change, switch back
		if( tracking && listener != null )
		{
			// onTrackingStopped fires only on a change from tracking to not tracking.
			listener.onTrackingStopped();
		}
		
		// Not tracking now
		tracking = false;
	}
	
	/// ACCESSORS AND FUNCTIONS
	
	// Get instance
	public static SpecTrekService getInstance()
	{
		return instance;
	}

	// Now get all the stats
	public int getLapCount()
	{
		return session.getLaps();
	}

	public TripLength getTripLength()
	{
		return session.getTripLength();
	}
	
	public int getRouteSize()
	{
		return session.getRouteSize();
	}
	
	public int getRange()
	{
		return session.getRange();
	}
	
	public TimerDuration getDifficulty()
	{
		return session.getDifficulty();
	}
	
	public int getKills()
	{
		return session.getKills();
	}
	
	// Get the currently loaded target
	public MapItem getTarget()
	{
		return pendingTarget;
	}

	public List getMessages()
	{
		return messages;
	}
	
	public SoundPlayer getFeedback()
	{
		return alarms;
	}
	
	public StatisticsManager getStatistics()
	{
		return statistics;
	}
	
	public long getTimeLeft()
	{
		return session.getTimeLeft();
	}
	
	// The level name
	public String getStatusText()
	{
		// Return the nice status text
		return nameResolver.getLine( repository.getLevel() );
	}
	
	// Get the current unit system
	public UnitFormat getUnitSystem()
	{
		return units;
	}
	
	public TrekManager getMap()
	{
		return map;
	}
	
	// Increment the lap count
	public void addLap()
	{
		session.setLaps(session.getLaps() + 1 );
	}
	
	// True while a route is active
	public boolean isActive()
	{
		// state is -1 only between startNewRoute and endTrip; the initial 0 counts as inactive.
		return state == -1;
	}
	
	public boolean isTracking()
	{
		return tracking;
	}

	// Handle the current location
	void handleLocation(Location location)
	{
		// Get the accuracy
		float accuracy = location.getAccuracy();
		
		// Now have we passed threshold?
		if( accuracy <= accuracyLimit )
		{
			// Normal location update
			if( !isTracking() )
			{
				// Now been tracking
				tracking = true;
				
				// Now is it changed?
				if( listener != null )
					listener.onTrackingStarted();
			}
			
			// This is reached only for fixes within accuracyLimit.
			long now = System.currentTimeMillis();
			if( isActive() )
			{
				// Only update time if not moving
				float diff = lastLocation.distanceTo(location);
				// lastTime belongs to the previous accepted fix, so a still fix that follows
				// rejected ones adds the whole gap.
				if( diff == 0 )
				{
					session.addTime(now - lastTime);
				}
				else
				{
					// Move relative to the circle center
					TrekManager map = getMap();
					LatLng center = map.getCircle().getCenter();
					// The fix is projected against the circle center that the route was planned
					// around.
					map.onTouchMove( MapItem.project(center, location) );
					
					// Update the state machine
					notifier.dispatchEvent( 4 );
				}
			}

			// Set the location based on manager
			lastLocation.set( location );
			// Only accepted fixes update lastLocation and lastTime; rejected ones leave the
			// previous fix in place.
			lastTime = now;
		}
		else if( tracking )
		{
			// Now been tracking
			stopTracking();
		}
		
		// Now send notification to update the accuracy bar
		if( listener != null )
			listener.onAccuracyChanged( location.getAccuracy(), accuracyLimit );
	}

	// Remove a listener
	public void removeListener( Tickable p )
	{
		listeners.remove(p);
	}
	
	public void setLocation( LatLng location )
	{
		this.location = location;
	}
	
	// Add a listener
	public void addListener( Tickable p )
	{
		listeners.add(p);
	}
	
	// Set the selected trip length
	public void setSelectedTripLength( TripLength length )
	{
		selectedTripLength = length;
	}

	// Queue a message
	public void addMessage( String text, int type )
	{
		messages.add( new LogEntry( text, type ) );
	}
	
	// Set the listener and update the location requests
	public void setCallback( MoveListener listener )
	{
		// Set the listener
		this.listener = listener;
		
		// Now update the things
		updateLocationRequests();
	}
	
	// Add to distance
	public void addDistance( float add )
	{
		session.addDistance(add);
	}
	
	// Set the currently selected target
	public void setTarget( MapItem item )
	{
		pendingTarget = item;
	}

	// Add to the kill count
	public void addKills( int add )
	{
		session.setKills(session.getKills() + add );
	}
	
	// Set the current selection
	public void setSelection( int value )
	{
		selection = value;
	}
	
	// Request the location!!
	public void updateLocationRequests()
	{
		// Did something now want it?
		if( listener != null || isActive() )
		{
			// Now set up
			LocationRequest request = new LocationRequest();
			request.setInterval( 1000L );
			request.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
			// Updates are requested at 1 s intervals on every call, even when they are already on.
			// stopTracking then clears tracking, so the next good fix raises onTrackingStarted again.
			locationClient.requestLocationUpdates( request, locationCallback, null );
			
			// Wait for a new fix
			stopTracking(); 
			
			// It's on now
			locationUpdating = true;
		}
		else
		{
			// Stop tracking
			stopTracking();
			
			// Remove updates
			if( locationUpdating )
			{
				// It's off now
				locationClient.removeLocationUpdates( locationCallback );
				locationUpdating = false;
			}
		}
	}

	public void setRouteLength( int value )
	{
		routeLength = value;
	}
	
	// Reset for new route
	public boolean startNewRoute()
	{
		// Reset all the map items
		map.reset();
		
		// Get the last setting of location manager
		LatLng current = location;
		// A location given through setLocation takes precedence over the last GPS fix.
		if( current == null )
		{
			LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Without either location no route is built, but map.reset has already run.
			if( location == null )
				return false;
			current = new LatLng(location.getLatitude(), location.getLongitude());
		}
		
		// Set position first to get radius
		PointF position = MapItem.project(current, lastLocation);
		map.setCursor( position );
		// placeAlongRoute adds to totalValue, so it is zeroed here first.
		totalValue = 0;
		
		// Now try to get start size
		int routeSize = getRouteLength();
		
		// Now get difficulty
		final TimerDuration difficulty = loadDifficulty();
		
		// Place items along the route
		int size = placeAlongRoute(current, routeSize, difficulty);
		
		// Now others are scattered among
		scatterObjects( difficulty );
		
		// Move to the start position
		map.onTouchMove( position );

		// Now create route
		session = new RideStats(selectedTripLength, 
				difficulty, routeSize, (int)(map.getCircle().getRadius()), size );
		
		// Set the state of service
		state = -1;

		// Now for resume callbacks load map first
		addListener( map );
		
		// Now resume everything
		listeners.toArray(listenerArray);
		// toArray writes a null right after the last listener, and the loop stops there, so older
		// entries left further along in the array are never reached. This needs fewer than 16
		// listeners so that the null fits. The map was added just above, so it is resumed with the
		// rest.
		for( int c = 0; listenerArray[c] != null; c++ )
			listenerArray[c].onTripStarted();

		// Now schedule the service
		handler.removeCallbacks(this);
		// Removing first keeps a single 300 ms tick chain when a route is restarted.
		handler.postDelayed(this, 300 );

		// Now announce progress
		announceProgress(routeSize);

		// Now set updates on - must be called after setting active!!
		updateLocationRequests();

		// Now on!
		notifier.dispatchEvent( 1 );
		
		// Done
		return true;
	}
	
	public void beginTracking()
	{
		// Now been tracking
		tracking = true;
		
		// Now is it changed?
		if( listener != null )
			listener.onTrackingStarted();
	}

	/**
	 * The status becomes the state code read by announceStatus, and any value other than -1 ends
	 * isActive. Status 3 also plays sound 4.
	 */
	public void endTrip( int status )
	{
		// Set the state
		state = status;
		
		// Now remove scheduled callback
		handler.removeCallbacks(this);
		
		// Now stop all operations
		listeners.toArray(listenerArray);
		// Every listener, the map included, is reset with the status before the map is removed
		// below.
		for( int c = 0; listenerArray[c] != null; c++ )
		{
			listenerArray[c].onReset( status );
		}
		
		// Remove this, shouldn't really get stuff while stopped
		removeListener(map);
		
		// Finish the session
		session.finish();
		
		// Announce the status
		announceStatus();
	
		// Record the trip when its speed is within the min distance limit
		if( session.getRecordingSpeed() <= minDistance )
		{
			// Now update things for consistency
			statistics.update();
			
			// Now done
			notifier.dispatchEvent( 2 );
			
			// Save
			notifier.save();
		}
		
		// Now cancel the notification
		final NotificationManager alertService = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Notification 1 is cancelled at the end of every trip.
		alertService.cancel(1);
		
		// If the time ran out, play a sound
		if( status == 3 )
			alarms.play(4);
	}
		
	public AchievementManager getAnnouncer()
	{
		return notifier;
	}
	
	/// ACCESSORS AND MUTATORS
	
	public float getBodyWeight()
	{
		return bodyWeight;
	}
	
	public float getTotalValue()
	{
		return totalValue;
	}
	
	public TripLength getSelectedTripLength()
	{
		return selectedTripLength;
	}
	
	public int getState()
	{
		return state;
	}
	
	public Terrain getTerrain()
	{
		return terrain;
	}
	
	public float getSpread()
	{
		return spreadDistance;
	}
	
	public int getRemainingLaps()
	{
		return session.getTotalLaps() - session.getLaps();
	}
	
	/********************************** SERVICE META FUNCTIONS *****************************************/
	
	@Override
	public void onCreate()
	{
		// Pass up to get app
		super.onCreate();
		
		// List of default messages for name generator
		formatter = new MessagePicker(getResources());
		formatter.addMainMessages();
		
		// Preferences
		prefs = new ProfilePrefs(this);
		
		// Load any settings from shared preferences
		loadSettings();
		
		// Save the main level persistence
		SpecTrekApplication app = (SpecTrekApplication)getApplication();
		// The repository is created after loadSettings, and the route length of 0 set there is
		// then replaced with the player level.
		this.repository = new PlayerData( prefs, app.getDataStore() );
		
		// Now get the desired route length
		routeLength = repository.getLevel();
		
		// Get the resources
		Resources res = getResources();
		
		// Create terrain class
		terrain = Terrain.create(res, map);
		
		// Create item plugin
		objectFactory = ObjectFactory.create(res, map);
		
		// Create the location manager
		locationClient = LocationServices.getFusedLocationProviderClient(this);
		// Each batch of fixes is passed to handleLocation, and only its last location is used.
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult result) {
				
				// Get the completed location
				handleLocation( result.getLastLocation() );
			}
		};
		
		// Now create achievements as a service callback
		notifier = AchievementManager.create(app, this, prefs);
		
		// Now set the listener
		notifier.setListener( new AchievementListener() 
		{
			// Last time each achievement was announced
			private final Map lastNotified = new HashMap();
			
			@Override
			public void onDistanceUnlocked(DistanceAchievement a) 
			{
				long now = System.currentTimeMillis();
				Long last = (Long)lastNotified.get(a);
				// Each distance achievement is announced at most once per 5 minutes (300000 ms);
				// its first unlock is always announced.
				if( last == null || now - last > 5 * 60 * 1000 )
				{
					// Create message
					final String message = getResources().getString(
							StringIds.distanceAchievement, 
							a.getLabel(), 
							a.formatValue(a.getValue()));
					
					// Now push announcement
					addMessage( message, 2 );
					
					lastNotified.put( a, now );
				}
			}

			// Count achievements are announced every time, without the time limit.
			@Override
			public void onCountUnlocked(CountAchievement a) {
				
				// Create message
				String message = getResources().getString(
						StringIds.countAchievement, 
						a.getTitle(), 
						a.getName());
				
				// Now push announcement
				addMessage( message, 2 );
			}
		});
		
		// Get statistics
		statistics = new StatisticsManager(this);
		
		// Create sound player
		alarms = new SoundPlayer(this);
		
		// Save the level names resource
		nameResolver = new LineIndex(getResources(), StyleIds.levelNames);
		
		// Look up the remaining strings
		res.getString(StringIds.titleFormat);
		res.getString(StringIds.levelFormat);
		res.getString(StringIds.raceFormat);
		res.getString(StringIds.weaponFormat);
	}
	
	@Override
	public void onDestroy()
	{
		// Send log message
		Log.w("SPECTREK", "SERVICE ON DESTROY: " + this);
		
		// Stop the ticks, the location updates and the preference changes
		handler.removeCallbacks(this);
		locationClient.removeLocationUpdates( locationCallback );
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		
		// Pass up
		super.onDestroy();
	}
	
	/**
	 * Returning null means the service cannot be bound.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		// This is not a complex service
		return null;
	}

	@Override
	public void onLowMemory()
	{
		// Send log message
		Log.w("SPECTREK", "SERVICE ON LOW MEMORY: " + this);
		
		// Pass up
		super.onLowMemory();
	}

	
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
	}

	/********************************** SERVICE OPTIONS *****************************************/
	
	// Used to update preference changes
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key)
	{
		// Previous value, written back if the new one can't be parsed
		String previous = null;
		// The previous value stays null for the boolean units key, so nothing is written back for
		// it.
		try
		{
			// Now set the accuracy
			if( key.equals( accuracyPrefKey ) )
			{
				previous = String.valueOf(accuracyLimit);
				accuracyLimit = Float.valueOf(prefs.getString(accuracyPrefKey, previous));
			}
			else if( key.equals(unitsPrefKey) )
			{
				// A missing units preference means US units.
				boolean metric = prefs.getBoolean(key, false);
				units = metric ? UnitFormat.METRIC : UnitFormat.US;
			}
			else if( key.equals(bodyWeightPrefKey) )
			{
				previous = String.valueOf(bodyWeight);
				bodyWeight = Float.parseFloat(prefs.getString(key, previous));
			}
			else if( key.equals(minDistancePrefKey) )
			{
				previous = String.valueOf(minDistance);
				minDistance = Float.parseFloat(prefs.getString(key, previous));
			}
		}
		catch( Exception e )
		{
			// The stored value couldn't be parsed, so revert to the previous value
			if( previous != null )
			{
				// Default edit
	  			SharedPreferences.Editor editor = prefs.edit();
	  			// The commit fires this listener again for the same key, and the restored value
	  			// then parses.
	  			editor.putString(key, previous);
	  			editor.commit();
			}
		}
	}

	public String getDisplayName()
	{
		// Get message
		return formatter.pickMessage( repository.getLevel() );
	}

	public MapItem getPendingTarget()
	{
		return pendingTarget;
	}
	
	// Used for pings and updating the map once
	public void run()
	{
		// Call all listeners
		listeners.toArray(listenerArray);
		// This is the same null-terminated copy as in startNewRoute, so at most 15 listeners are
		// ticked.
		for( int c = 0; listenerArray[c] != null; c++ )
			listenerArray[c].onTick();
		
		// Stop when the time runs out
		if( getTimeLeft() <= 0L )
		{
			// Time is up
			endTrip(3);
		}
		else
		{
			// Now schedule the handler so that this runs again in 300 ms
			handler.removeCallbacks(this);
			handler.postDelayed(this, 300);
		}
	}

	public int getSelection()
	{
		return selection;
	}

	public float getMinDistance()
	{
		return minDistance;
	}

	public Tracker getTracker()
	{
		return tracker;
	}

	public TimerDuration loadDifficulty()
	{
		// Default for the trip length
		TimerDuration difficulty = selectedTripLength.getTimeWindow();
		
		// Now get the correct difficulty key
		final String key = MainPreferenceActivity.getTimeKey( selectedTripLength );
		
		// Get the items
		try 
		{
			// The preference holds the enum name. An unknown name throws, and the trip length
			// default is kept.
			difficulty = Enum.valueOf(
					TimerDuration.class, 
					prefs.getString( key, difficulty.name() ) );
		} 
		catch (Exception e) 
		{
			System.err.println("Exception retrieving pref: " + e.getMessage());
		}
		return difficulty;
	}

	public int getRouteLength()
	{
		// A route length outside 1 to the player level falls back to the level. With level 5, a
		// length of 3 stays 3, while 0 or 8 gives 5.
		return routeLength > 0 && routeLength <= repository.getLevel() 
				? routeLength : repository.getLevel(); 
	}

	public PlayerData getRepository()
	{
		return repository;
	}

	public ProfilePrefs getPrefs()
	{
		return prefs;
	}

	// Get stats object
	public RideStats getSession()
	{
		return session;
	}
}
