/*
 * Keeps one process-wide current language, stored as the drawable id of its flag, and uses it to
 * pick localized resources by name suffix. At creation the language follows the device, falling
 * back to flag_en when that device flag is not in the supplied list; changeToNextLanguage cycles
 * through the list in order and setCurrentflag sets it directly. image and audio append the flag's
 * suffix, such as _de, to a base name and look the result up as a drawable or raw resource.
 */
package com.obdavik.tech.general.utils;

import android.app.Activity;
import android.content.Context;

import com.obdavik.tech.forqanserviceslib.R;

public class LanguageService {

	private static LanguageService m_instance;
	private Context m_context;
	private ApplicationUtils m_applicationController;
	private Integer m_currentFlag;
	private Integer[] m_flagIcons;

	/**
	 * Only the first call builds the instance; later calls return it and ignore their arguments,
	 * so the first Activity and flag list stay in use.
	 */
	public static LanguageService instance(Activity baseActivity, Integer[] flagIcons) {
		if(m_instance == null) {
			m_instance = new LanguageService(baseActivity, flagIcons);
		}
		return m_instance;
	}

	private LanguageService(Activity baseActivity, Integer[] flagIcons) {
		m_context = baseActivity;
		m_flagIcons = flagIcons;
		m_applicationController = ApplicationUtils.instance(baseActivity);
		m_currentFlag = getAppDefaultLanguage();
	}

	/**
	 * Linear search with equals; -1 when the flag is not in the list.
	 */
	private Integer getFlagIndex(Integer flag) {
		for (int i = 0; i < m_flagIcons.length; i ++) {
			if (m_flagIcons[i].equals(flag)) {
				return i;
			}
		}
		return -1;
	}

	private Integer getAppDefaultLanguage() {
		Integer defaultFlag = getDeviceDefaultLanguage();
		if (getFlagIndex(defaultFlag) < 0) {
			defaultFlag = R.drawable.flag_en;
		}

		return defaultFlag;
	}

	private Integer getDeviceDefaultLanguage() {
		// Checks run in sequence and each match overwrites the last, so if several report true the
		// later check wins, with Japanese last; no match leaves flag_en.
		Integer result = R.drawable.flag_en;

		if (m_applicationController.isFrench()) {
			result = R.drawable.flag_fr;
		}

		if (m_applicationController.isGerman()) {
			result = R.drawable.flag_de;
		}

		if (m_applicationController.isItalian()) {
			result = R.drawable.flag_it;
		}

		if (m_applicationController.isTurkish()) {
			result = R.drawable.flag_tr;
		}

		if (m_applicationController.isPortoguese()) {
			result = R.drawable.flag_pt;
		}

		if (m_applicationController.isSpanish()) {
			result = R.drawable.flag_es;
		}

		if (m_applicationController.isArabic()) {
			result = R.drawable.flag_ar;
		}

		if (m_applicationController.isRussian()) {
			result = R.drawable.flag_ru;
		}
		if (m_applicationController.isDutch()) {
			result = R.drawable.flag_nl;
		}
		if (m_applicationController.isPolish()) {
			result = R.drawable.flag_pl;
		}

		if (m_applicationController.isBritish()) {
			result = R.drawable.flag_en_gb;
		}

		if (m_applicationController.isKoreanLanguage()) {
			result = R.drawable.flag_kr;
		}

		if (m_applicationController.isJapanese()) {
			result = R.drawable.flag_ja;
		}

		return result;
	}

	public Integer getCurrentLanguageFlagIcon() {
		return m_currentFlag;
	}

	public void changeToNextLanguage() {
		Integer currentFlagIndex = getFlagIndex(m_currentFlag);
		currentFlagIndex++;
		// Wraps to the start: with three flags and index 2, 3 % 3 gives 0. A flag not in the list
		// has index -1, so it moves to the first flag.
		int nextIndex = currentFlagIndex % m_flagIcons.length;
		m_currentFlag = m_flagIcons[nextIndex];
	}

	public Integer image(String iconName) {
		String nameWithLanguage = iconName + this.getLanguageSuffix(m_currentFlag);
		Integer iconId = ImageService.getImageThumbId(m_context, nameWithLanguage);
		// Example: base name icon with German current gives icon_de; if no such drawable exists
		// the plain name is used, and 0 if neither exists.
		if (iconId != 0) {
			return iconId;
		}
		return ImageService.getImageThumbId(m_context, iconName);
	}

	public static Integer audio(Context context, String audioName) {

		return context.getResources().getIdentifier(audioName, "raw",
				context.getPackageName());
	}

	public Integer audio(String audioName) {
		String nameWithLanguage = audioName + this.getLanguageSuffix(this.m_currentFlag);
		Integer iconId = audio(m_context, nameWithLanguage);
		// Unlike image there is no fallback to the plain name, so a missing localized sound gives
		// 0.
		if (iconId != 0) {
			return iconId;
		}
		return 0;
	}

	public Integer[] audio(String[] audioNames) {
		// Result order matches the input, each entry resolved by the single-name audio lookup.
		Integer[] audios = new Integer[audioNames.length];
		for(int i = 0;i < audioNames.length;i++) {
			audios[i] = audio(audioNames[i]);
		}
		return audios;
	}

	public boolean isEnglish() {
		// The Integer is unboxed against the int constant, so this compares values.
		return (m_currentFlag == R.drawable.flag_en || m_currentFlag == R.drawable.flag_en_gb);
	}
	public boolean isJapanese() {
		return m_currentFlag == R.drawable.flag_ja;
	}
	public boolean isTurkish() {
		return m_currentFlag == R.drawable.flag_tr;
	}
	public boolean isGerman() {
		return m_currentFlag == R.drawable.flag_de;
	}
	public boolean isSpanish() {
		return m_currentFlag == R.drawable.flag_es;
	}
	public boolean isFrench() {
		return m_currentFlag == R.drawable.flag_fr;
	}
	public boolean isItalian() {
		return m_currentFlag == R.drawable.flag_it;
	}
	public boolean isPortuguese() {
		return this.m_currentFlag == R.drawable.flag_pt;
	}

	public boolean isArabic() {
		return this.m_currentFlag == R.drawable.flag_ar;
	}

	public boolean isRussian() {
		return this.m_currentFlag == R.drawable.flag_ru;
	}

	public boolean isDutch() {
		return m_currentFlag == R.drawable.flag_nl;
	}

	public boolean isPolish() {
		return m_currentFlag == R.drawable.flag_pl;
	}

	public boolean isUsaEnglish() {
		return m_currentFlag == R.drawable.flag_en;
	}

	public Integer[] getFlags() {
		// Returns a copy so callers cannot reorder the service's own list.
		return m_flagIcons.clone();
	}

	public int getCurrentflagIndex() {
		return getFlagIndex(this.m_currentFlag);
	}

	public void setCurrentflag(Integer currentLanguage) {
		// Not checked against the list; an unlisted flag makes getCurrentflagIndex return -1.
		this.m_currentFlag = currentLanguage;
	}

	public String getLanguageSuffix(Integer flagId) {

		// flag_en and any unknown flag get an empty suffix, so they use the base resource names.
		if(flagId == R.drawable.flag_en_gb){
			return "_en_gb";
		}

		if(flagId == R.drawable.flag_ar){
			return "_ar";
		}

		if(flagId == R.drawable.flag_es){
			return "_es";
		}

		if (flagId == R.drawable.flag_de) {
			return "_de";
		}

		if(flagId == R.drawable.flag_pt){
			return "_pt";
		}

		if(flagId == R.drawable.flag_ru){
			return "_ru";
		}

		if(flagId == R.drawable.flag_tr){
			return "_tr";
		}

		if(flagId == R.drawable.flag_nl){
			return "_nl";
		}

		if(flagId == R.drawable.flag_it){
			return "_it";
		}

		if(flagId == R.drawable.flag_pl){
			return "_pl";
		}

		if(flagId == R.drawable.flag_fr){
			return "_fr";
		}

		if(flagId == R.drawable.flag_ja){
			return "_ja";
		}

		if(flagId == R.drawable.flag_kr){
			return "_kr";
		}


		return "";
	}
}
