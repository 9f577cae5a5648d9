/*
 * Builds the track names that the media3 player UI shows. getTrackName settles the track type from
 * the sample MIME type, or failing that from codecs, dimensions and audio fields. It then joins
 * type-specific parts: roles, resolution and bitrate for video; language, channel layout and
 * bitrate for audio; and language and roles for anything else. All joining goes through
 * joinNonEmpty, which skips empty parts, and every fixed text comes from the held resources.
 */
package app.player.ui;

import android.content.res.Resources;
import android.text.TextUtils;

import com.zenmerix.theater.beta.R;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.ui.TrackNameProvider;

import java.util.Locale;

public final class TrackNameFormatter implements TrackNameProvider {

    public final Resources resources;

    /**
     * Null resources throw a NullPointerException here through getClass, not later on first use.
     */
    public TrackNameFormatter(Resources resources) {
        resources.getClass();
        this.resources = resources;
    }

    /**
     * For example, tag "en" with an English display locale gives "English", which is joined with
     * the alternate label when role bit 2 is set.
     */
    public final String buildTrackLabel(Format format) {
        String languageName = "";
        // An empty tag or "und" gives no language name, so the label falls back to the role labels
        // and then to format.label.
        if (!TextUtils.isEmpty(format.language) && !"und".equals(format.language)) {
            Locale locale = Locale.forLanguageTag(format.language);
            Locale displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
            languageName = capitalize(locale.getDisplayName(displayLocale), displayLocale);
        }
        String label = joinNonEmpty(languageName, buildRoleLabel(format));
        if (TextUtils.isEmpty(label)) {
            String formatLabel = format.label;
            label = !TextUtils.isEmpty(formatLabel) ? formatLabel : "";
        }
        return label;
    }

    @Override
    public final String getTrackName(Format format) {
        // Type codes are 2 for video, 1 for audio and -1 for unknown, and every size, count and
        // rate field uses -1 for unset.
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        int channelCount = format.channelCount;
        int height = format.height;
        int width = format.width;
        // Without a known sample type, infer it from the codecs, the video size or the audio properties.
        if (trackType == -1) {
            // Inference order: the first codec that MimeTypes.isVideo accepts wins; audio codecs are checked
            // only after that, then any known width or height.
            String codecs = format.codecs;
            String videoMimeType = null;
            if (codecs != null) {
                // The trimmed list is split on commas with any surrounding spaces, so
                // "avc1.64001F, mp4a.40.2" gives two codecs; the first maps to a video MIME type
                // and the type becomes 2.
                String[] codecList = !TextUtils.isEmpty(codecs) ? codecs.trim().split("(\\s*,\\s*)", -1) : new String[0];
                for (String codec : codecList) {
                    String mimeType = MimeTypes.getMediaMimeType(codec);
                    if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                        videoMimeType = mimeType;
                        break;
                    }
                }
            }
            if (videoMimeType != null) {
                trackType = 2;
            } else {
                String audioMimeType = null;
                if (codecs != null) {
                    String[] codecList = !TextUtils.isEmpty(codecs) ? codecs.trim().split("(\\s*,\\s*)", -1) : new String[0];
                    for (String codec : codecList) {
                        String mimeType = MimeTypes.getMediaMimeType(codec);
                        if (mimeType != null && MimeTypes.isAudio(mimeType)) {
                            audioMimeType = mimeType;
                            break;
                        }
                    }
                }
                if (audioMimeType != null) {
                    trackType = 1;
                } else if (width != -1 || height != -1) {
                    trackType = 2;
                } else if (channelCount == -1 && format.sampleRate == -1) {
                    // Stays -1 only when both the channel count and format.sampleRate are -1. If either one
                    // is set, the type becomes 1.
                    trackType = -1;
                } else {
                    trackType = 1;
                }
            }
        }
        Resources resources = this.resources;
        int bitrate = format.bitrate;
        String description;
        if (trackType == 2) {
            // Bitrate is shown in megabits: 2500000 becomes 2.5f for the exo_track_bitrate format.
            description = joinNonEmpty(buildRoleLabel(format),
                    width != -1 && height != -1 ? resources.getString(R.string.exo_track_resolution, Integer.valueOf(width), Integer.valueOf(height)) : "",
                    bitrate != -1 ? resources.getString(R.string.exo_track_bitrate, Float.valueOf(bitrate / 1000000.0f)) : "");
        } else if (trackType == 1) {
            // Channel counts map as 1 to mono, 2 to stereo, 6 or 7 to 5.1, 8 to 7.1 and any other
            // count to generic surround; counts below 1 add no part.
            int channelsResId = channelCount != 1 ? channelCount != 2 ? (channelCount == 6 || channelCount == 7) ? R.string.exo_track_surround_5_point_1 : channelCount != 8 ? R.string.exo_track_surround : R.string.exo_track_surround_7_point_1 : R.string.exo_track_stereo : R.string.exo_track_mono;
            description = joinNonEmpty(buildTrackLabel(format),
                    channelCount != -1 && channelCount >= 1 ? resources.getString(channelsResId) : "",
                    bitrate != -1 ? resources.getString(R.string.exo_track_bitrate, Float.valueOf(bitrate / 1000000.0f)) : "");
        } else {
            description = buildTrackLabel(format);
        }
        // When every part is empty, the raw tag in format.language is shown, even "und". A tag that is
        // only whitespace counts as absent.
        if (!description.isEmpty()) {
            return description;
        }
        String language = format.language;
        return language != null && !language.trim().isEmpty() ? resources.getString(R.string.exo_track_unknown_name, language) : resources.getString(R.string.exo_track_unknown);
    }

    /**
     * Role bits are tested in the order 2, 4, 8 and then mask 1088 (bits 64 and 1024), and either
     * of the last two adds the closed-captions label once.
     */
    public final String buildRoleLabel(Format format) {
        String string = "";
        if ((format.roleFlags & 2) != 0) {
            string = this.resources.getString(R.string.exo_track_role_alternate);
        }
        if ((format.roleFlags & 4) != 0) {
            string = joinNonEmpty(string, this.resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & 8) != 0) {
            string = joinNonEmpty(string, this.resources.getString(R.string.exo_track_role_commentary));
        }
        return (format.roleFlags & 1088) != 0 ? joinNonEmpty(string, this.resources.getString(R.string.exo_track_role_closed_captions)) : string;
    }

    /**
     * The first non-empty part is taken as is, and each later one is merged with the running text
     * through exo_item_list; no part may be null, since isEmpty is called on each.
     */
    public final String joinNonEmpty(String... parts) {
        String string = "";
        for (String part : parts) {
            if (!part.isEmpty()) {
                string = TextUtils.isEmpty(string) ? part : this.resources.getString(R.string.exo_item_list, string, part);
            }
        }
        return string;
    }

    /**
     * Only the first code point is uppercased, so a surrogate pair stays whole; null or empty
     * input gives "", and an IndexOutOfBoundsException returns the text unchanged.
     */
    private static String capitalize(String text, Locale locale) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            int firstCodePointEnd = text.offsetByCodePoints(0, 1);
            String firstPart = text.substring(0, firstCodePointEnd);
            String rest = text.substring(firstCodePointEnd);
            return firstPart.toUpperCase(locale) + rest;
        } catch (IndexOutOfBoundsException e) {
            return text;
        }
    }
}
