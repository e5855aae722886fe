package com.mivorio.dev628990.app921143;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a
{
	@Override
	public final void a(GlideBuilder builder)
	{
		// Decodes with 32-bit ARGB_8888 so photos keep full colour and alpha.
		builder.decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
