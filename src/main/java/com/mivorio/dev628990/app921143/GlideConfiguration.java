/*
 * Configures Glide, through a Glide module, to decode images in full ARGB_8888 colour.
 */
package com.mivorio.dev628990.app921143;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	@Override
	public final void applyOptions(Context context, GlideBuilder builder)
	{
		// Preferring ARGB_8888 over the lower-quality formats trades memory for colour depth.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide)
	{
	}
}
