package app.core;

/**
 * The pipa_prefs / pro-access / vehicle-profile statics of VehicleProfileRepository under the
 * name the app's callers use.
 */
public abstract class PipaPrefs extends VehicleProfileRepository {
}
