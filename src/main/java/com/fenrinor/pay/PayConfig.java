/*
 * Holds shared configuration as public static fields: a long table of strings kept in an encoded
 * form, one plain-text value, a counter, a block of named string fields declared without values,
 * and the payment-mode switch. In the shown use, BankPayReceiver passes encoded59 to
 * StringDecoder.decode to get the extras key that carries the bank result. No field is final, so
 * each one is a single process-wide slot that any code can read or reassign, and every later
 * reader sees the reassigned value.
 */
package com.fenrinor.pay;

/**
 * The class has no instances or methods. Its static initializers run once, in textual order, when
 * the class is first used. Every initializer is a literal, so that order creates no dependency
 * between fields.
 */
public class PayConfig {
	/**
	 * The encodedN values are written with letters, digits, '-', '_' and '=' padding, the URL-safe
	 * Base64 alphabet, so whatever decodes them has to accept that alphabet. Callers refer to each
	 * field by its full name, including the number, so renaming or renumbering a field breaks
	 * every reference to it.
	 */
	public static String encoded1	= "5IE5Wm_kDVneyd4aJa0Kwg==";
	public static String encoded2	= "dph3l5mFH5FecweKzJFtgQ==";
	public static String encoded3	= "EooeSBOotmDzKqKG_kXj4Q==";
	public static String encoded4	= "j30LHMt6y17qB7eY0a20XQ==";
	public static String encoded5	= "hl76_kbl9oTaHauVwX_s3A==";
	public static String encoded6	= "sTijZRNRXnGkQ9J22Iuigw==";
	public static String encoded7	= "36dvMJhYS9-ljf7mQv7Nww==";
	public static String encoded8	= "7eFcyxpDDbjc-ocNNSq0hw==";
	public static String encoded9	= "SpHa3SwBqKS4NhKALGd_NA==";
	public static String encoded10	= "qS03WCtIvuY-3nXqAWPYSqE-tXamuT-V";
	public static String encoded11	= "3dz7CrD5QahBe8ZQMrV5Kg==";
	public static String encoded12	= "HVXHY1qfzQ2c4nOlLNd8xg==";
	public static String encoded13	= "bRPKfAr7sXertL4txpxKPxsY-WJ41fmj";
	public static String encoded14	= "bRPKfAr7sXdsYnFvMG7Wyfkh2GhQY5_U";
	public static String encoded15	= "bRPKfAr7sXd5oSoe-NgQXqQXGgE6t35v";
	public static String encoded16	= "bRPKfAr7sXehWF9vb8ciHg==";
	public static String encoded17	= "bRPKfAr7sXdB_ahfsib8gbOrKObcTwLl";
	public static String encoded18	= "bRPKfAr7sXelOQJ4Uw3acmW5Zt_hdEfl";
	public static String encoded19	= "KBtKsxNuhCQ=";
	public static String encoded20	= "pTvwgVD65s4=";
	public static String encoded21	= "8FIiocCjMbc=";
	public static String encoded22	= "URhvv5iAJPnUG6cQbC_z0w==";
	public static String encoded23	= "URhvv5iAJPlH4GyMPERMqw==";
	public static String encoded24	= "0gL_VTvarl0eYY6W8ZbFVg==";
	public static String encoded25	= "Y4n_jxUKrmfixU9uE0JLmA==";
	public static String encoded26	= "niewrbLF_4U13hy7REK4Yw==";

	/**
	 * This is a mutable static int, so its value is shared by all code in the process and persists
	 * until the process ends or code reassigns it. Updates made from several threads need outside
	 * synchronization to stay consistent.
	 */
	public static int counter = 0;
		
	public static String encoded27	= "YHamuGaZ3It67coQdHk6gg==";
	public static String encoded28	= "2nG57f95Cw0=";
	public static String encoded29	= "yb9UUgh8XZycYjZ3UGcXKw==";
	public static String encoded30	= "5CEL570Ez_Y=";
	public static String encoded31	= "Io7k9xl1XBs=";
	public static String encoded32	= "ysdRXw_Ud8p-P0tb0hzeKg==";
	public static String encoded33	= "JEGDIwzu9uC8CQhon-sWPQ==";
	public static String encoded34	= "ysdRXw_Ud8q-dYgEpvpL1A==";
	public static String encoded35	= "2vLDcl6TiJtXF8k0eJw0JQ==";
	public static String encoded36	= "npP5t-vS1px260wXctNFseXB7pLG-cLV";
	public static String encoded37	= "OIj2rM2-3E7Z-EtV47Ss0w==";
	
	public static String encoded38	= "meB56WowDj1zO9xqznhgBQ==";
	public static String encoded39	= "wh6g_nisI0mBevTFA8J5Xg==";
	public static String encoded40	= "xp7PnrS0ft4zqU-HEN8HRA==";
	public static String encoded41	= "0llIwA212Xl8x9l3Apx4qQ==";
	public static String encoded42	= "-lqOhKbMM9yY1yUkxdSj8Q==";
	public static String encoded43	= "Wbv26hZj2PA=";
	public static String encoded44	= "-k47r8CYnEjzS9aqiWibyQ==";
    
	public static String encoded45	= "nLo4wnV4kkUovOoL0hvkw6opJryrmltT";
	public static String encoded46	= "Co42M8OQCwZqFEFKm9ySTw==";
	public static String encoded47	= "n8P0Kn7p1HsInHjkymUPiA==";
	public static String encoded48	= "Jsr82rL9f5s=";
	public static String encoded49	= "URhvv5iAJPkzqQeFklJ1Rg==";
	public static String encoded50	= "URhvv5iAJPlghoYwRK4ipA==";
	public static String encoded51	= "V781RxgFKkHKq5iJvfXGjQ==";
	public static String encoded52	= "Wn7MHAFGj_32N-KHDIqJRg==";
	
	public static String encoded53	= "Y3e6TTiOaOs=";
	public static String encoded54	= "jtC0FrC13_bKijmoWIZZo9r2pFDXthLfybVZTpofRT1ACp7i5gQnvRdzqmEFchWYuSHat2lF7Ob25tYbnmQ4bbUS6U06s_r1xk_9z1SACyAj6GquptEmzw==";
	public static String encoded55	= "-Q3v_zXaSfzuaHQzoSCasWFowAVUk1RQv32PegiXSbc=";
	
	public static String encoded56	= "7mi9SudVNsxTDH-AbeBtBA==";
	public static String encoded57	= "uUsQZ5az3wCrDI0Rt5XUeg==";
	public static String encoded58	= "b0lDZjVdYJ64FpznMrCc8GwLCVs5zx-od35fLkFESOE=";

	/**
	 * BankPayReceiver decodes this value to get the name of the extra that holds the bank-pay
	 * result text. If the decoded name does not match the key the sender used, getString returns
	 * null and the receiver shows its failure toast instead of reporting a result.
	 */
	public static String encoded59  = "iHkGqCGIOR6QpQufEnRHZw==";

	public static String encoded60	= "fd4r9dUBXiKuOw3tAZ_TjA==";
	public static String encoded61	= "SZcZvCsEBUxruEPvPVTFaw==";
	public static String encoded62	= "PvV7nlXTNT5TRyritbmVE0W4h24BqGZI";
	public static String encoded63  = "iHkGqCGIOR5i6iue2QTSCQ==";
	public static String encoded64	= "LLP11hZPEQz8LDUSxR9x2rkn8A4Evqm-";

	public static String encoded65	= "WVsohx9aZe1gpsq_2bPOcg==";
	public static String encoded66	= "j6noZvJjJdKQ2isSjvQ19w==";
	public static String encoded67	= "QE8nlNmG4Z56UvooelaEIg==";
	public static String encoded68	= "v9teubI87WjA3yR3GGYj0Q==";
	public static String encoded69	= "SkZgpjApk07eYjwWyWoXzQ==";
	public static String encoded70	= "Bjjh8YWlPNm8rwRKpsNy7g==";
	public static String encoded71	= "1uBOMctV8wsTnVl_Pg64ew==";

	public static String encoded72	= "z9yDQcLg1uFMhcYT1AUmjKaYG_LbSQ2s";
	
	public static String encoded73	= "BRWJ7FusQD1uPNel34CutrDHdGIZMWx_";
	
	public static String encoded74	= "608lpXMR0lMLnoVBSxaTGA==";
	public static String encoded75	= "vcD5vXB2ZBYVi-K5tOrqwA==";
	
	public static String encoded76	= "1GRZmEcMNKIZ7phYL4S41A==";
	public static String encoded77	= "emAsbk1qxUlip6VAjGHarQ==";
	
	public static String encoded78	= "JSVqd_Iw699jCbzmIcFxkw==";
	public static String encoded79	= "ZCXoR5jbN27KOuaLc_gpOw==";
	public static String encoded80	= "PfP6o_7l4DfVq6KKnVDqSA==";
	public static String encoded81	= "byltJ4yQnOBffpm7MEqDbQ==";

	public static String encoded82	= "2qq6sHSQRsdWzwWo_cNPp0Eo8g4xLn5s";
	public static String encoded83	= "SCt-DQM0pI1esUiZNi0lKg==";
	public static String encoded84	= "ZU8x7_qWKVhg94oXDMe1NA==";
	
	public static String encoded85	= "rWtnfRFLtCI=";
	public static String encoded86	= "a3eU_f_TtZSbIfHZvw6IaA==";
	public static String encoded87	= "bSsMBJ6jWQoRKWX0yJgUlQ==";
	public static String encoded88	= "dm6Q_2mfTwo=";
	
	public static String encoded89	= "5IE5Wm_kDVlWhD_ePxwaAA==";
	public static String encoded90	= "Ap0sR1phelI11v9v6n6FZg==";
	public static String encoded91	= "1tYXDjSnUlyslx6-ySihbA==";
	public static String encoded92	= "m_TdaenVuW2oCMjhZsKyYg==";
	public static String encoded93	= "S5fjv0PuudonX2SB6NcEkw==";
	
	public static String encoded94	= "fWXE4yUuGqHk6SXW0AACYA==";
	public static String encoded95	= "jSV_-JQhzSNu4y9ADuuNKw==";
	public static String encoded96	= "HgGiI2yRn6Ww4339jslxtw==";
	public static String encoded97	= "LLP11hZPEQwX4dAJOowJEw==";
	public static String encoded98	= "daizoLDxVP8=";
	public static String encoded99	= "Q7IuksYvJm1qoHqFU8fHEA==";
	public static String encoded100 = "lkmC9gsrw9eqYKFIAg9JPQ==";
	public static String encoded101	= "aH-OSZk8TFC1xaxNCrs8cw==";
	public static String encoded102	= "Wad2gNJrO463SbHkNT7VSKJAVVLrfqnv4iTJi-G0IxI=";
	public static String encoded103 = "5KvpRWbm7FCiRv_4Z61T91UQLp94pA6d";
	/**
	 * Unlike its neighbours, this value is stored as readable text rather than in the encoded form
	 * the other encodedN fields use.
	 */
	public static String encoded104	= "pay_result";
	public static String encoded105	= "61QUck0av24=";
	public static String encoded106	= "JaYADhXU9mk=";
	public static String encoded107	= "PaJZ5voSDy9VtrrnbSgXZQ==";
	public static String encoded108	= "PE7QZrtuIO8Tga-YDP-UEQ==";
	public static String encoded109	= "KlCPqQ-F26WNxulkiOK4yA==";
	public static String encoded110	= "dwx7E1V-bCbmnvlebQpUmQ==";
	public static String encoded111	= "4quskf3cXc0wTaOY2uX6GA==";
	public static String encoded112	= "jbwwDIfb1iHgEeowlnqOVg==";
	public static String encoded113	= "Os0Tzi4V2tuWvzVU5-payg==";
	public static String encoded114	= "HSTBd2hj2XG0yM098vefWw==";
	public static String encoded115	= "R7Jk8WzwyAo_tnOWZbNScA==";
	public static String encoded116	= "sTijZRNRXnFSUkVVn0AMtA==";
	public static String encoded117	= "LMQeNcliN7BqGLuiJpk2cw==";
	public static String encoded118 = "gJfM0_AAHp1H5GhefYe6tycxBitFDgpK";
	public static String encoded119 = "k684V38X_6Zs5bUNXoku6w==";
	public static String encoded120 = "627RSx9JEURR7WlsGB-DNg==";
	public static String encoded121 = "iNlfvYZ27aM2SAsAy1oZ4YItXxt6t9cT";
	public static String encoded122 = "1x-Dsq3_Xu_Fqv7drsy4YQ==";
	
	
	public static String encoded123	= "dOpA44J6iSD9tiLWDbJEaA==";
	public static String encoded124	= "3fxF51swRhcfgYFG3oYJaQ==";
	public static String encoded125 = "gt06X38OHzgOIdywLGwM8A==";
	
	public static String encoded126 = "OTF158KIEh-PGiMuhYXxpQ==";
	public static String encoded127 = "toXOcT4SlV0zmz4PFnTimQ==";
	public static String encoded128 = "BAJwU63Kus0=";
	
	public static String encoded129 = "SCt-DQM0pI15sVeQO-S5kQ==";
	public static String encoded130 = "PfP6o_7l4Dc5Cn_ijzUIQg==";
	public static String encoded131 = "PfP6o_7l4Df4kcYFNA6mMQ==";
	
	public static String encoded132 = "Q-MC6lVmVkVIgZCAF4fVv22lUkbfdo1z8HNT5q0doHg=";
	public static String encoded133 = "YAgz632UV1rbe4Cezrcmh2kOO5616q5d";
	
	public static String encoded134 = "vXGGLEeGWLM=";
	public static String encoded135 = "tyeZs0wGcLo=";
	public static String encoded136 = "ZRJThvWI-EHzw68FIjRNcQ==";
	
	public static String encoded137 = "EooeSBOotmAthkgXkSctgg==";
	public static String encoded138 = "CkzRTQATEFfqXddy6xZYZg==";
	public static String encoded139 = "VfTehB3Gp8U=";
	public static String encoded140 = "32lK6yxJr-jAftY3Dk6_yw==";

	public static String encoded141 = "gEu5qSo1BOP6tYPRwkDUNQ==";
	public static String encoded142 = "mPtl9fE7ga_E2c--pUGf8A==";
	public static String encoded143 = "onHRo3ql1ikV63qQ2XFhSQ==";

	public static String encoded144 = "vHNi26eheYPFxNVCvev2vyUdmNssRp3B";
	
	public static String encoded145 = "vHNi26eheYMb3q4KS-Tdvg==";
	public static String encoded146 = "eZ2LafFur50=";
	public static String encoded147 = "xjH6xU8cfSVg9gnl2g8TMg==";
	
	public static String encoded148 = "kEmJ_q9FeKrdGcKMZs9ckQ==";
	public static String encoded149 = "OpmEmgWrV1YQ9gWvzbzgyQ==";
	public static String encoded150 = "X34srPrwzicJyx-jFPxBnQ==";

	public static String encoded151 = "z5TMYCCG9xUnbBOI9Wn8lQ==";
	public static String encoded152 = "z5TMYCCG9xUb-MKNgk_tJQ==";
	
	public static String encoded153 = "buRDajn7fi8=";
	public static String encoded154 = "lGsTsQqnNUE=";
	
	public static String encoded155 = "m2fDv9bB_H0=";
	public static String encoded156 = "Gh2EVeoWle4=";
	public static String encoded157 = "GAyHcdn6FIU=";
	public static String encoded158 = "aynZ7rswrgA=";
	public static String encoded159 = "IvcOaGSDKgNTB11U-LrBbw==";
	public static String encoded160 = "X7NtNzS2MdnOLt2VugIvG0HPlt3NPCDm";
	public static String encoded161 = "K7LkK4V4LuZGIEqkojEJNg==";
	public static String encoded162 = "Ty3QaHiMoco=";
	public static String encoded163 = "S3X1hVeHdk0FU08K83nTYQ==";
	public static String encoded164 = "UwnjvkcOkJ57I2P1c1ii8w==";
	public static String encoded165 = "vb00ZCxWc2KFofuugcEnbU1OzbEBMP0e";

	public static String encoded166 = "CiOFiHnnpMDV-aCB2bfQhQ==";
	public static String encoded167 = "NmW1qwcmiwogiUcwkQbscg==";
	public static String encoded168 = "r9AOj4a84pvJexRLaDFSqQ==";
	public static String encoded169 = "rPikSDbmhg8=";

	public static String encoded170 = "fHtfjA1HCDkLxzdhPyBlzuS1tdtdw7ve";
	public static String encoded171 = "fHtfjA1HCDmtOlnJbkVEwarBVgWaFbkoFi41eLDKIZ4=";
	
	public static String encoded172 = "pLrYW41q2awv1P3Xm0Dwuw==";
	public static String encoded173 = "a56QUEC8fIE=";
	
	public static String encoded174 = "UGIADSBtwncRg8BrSlE_wLiExF-25VXjElxNAzODSfQ=";
	public static String encoded175 = "UGIADSBtwnfTEjxwEAuBuGrsz7PW6ptr";
	public static String encoded176 = "TDXgNiKG9ZfzppzNefbTI4MrDoM54p_b";
	public static String encoded177 = "JZ9D0cPzFzaUVn3R-c7gmontY_BRu890";
	public static String encoded178 = "XVoORgbIuyzIg1669vMMWw==";
	public static String encoded179 = "oIi4L6cu7N6mq73N8l-mdg==";
	public static String encoded180 = "fHtfjA1HCDmtOlnJbkVEwarBVgWaFbkoeTZ1LBzqm7w=";
	
	public static String encoded181 = "fHtfjA1HCDlmSDwR10agGEOC-id88UZN";
	public static String encoded182 = "fHtfjA1HCDnYVrg3rOqaXZ2GjPdCVikd2E6xXyOYSFs=";
	
	public static String encoded183 = "5KvpRWbm7FDA9F5LFUksB29w4OD0ABJn";
	
	public static String encoded184 = "kTmZAuIv8Rc5ShWhP7IcSqLjo3ubKloP";
	
	public static String encoded185 = "6RgPcqZ5wu6zOzJ2G6dQRA==";
	public static String encoded186 = "UkRRQaTB5EEdASxRnDrClg==";
	public static String encoded187 = "2X6N3aemD7u5ZcvRO8EwbQ==";
	
	public static String encoded188 = "5KvpRWbm7FBiiPSb8VN9nMIHI9h3yPUC";
	
	public static String encoded189 = "dXZCyWjmaVc=";
	
	public static String encoded190 = "Wad2gNJrO463SbHkNT7VSJagM5dgPO7e";
	public static String encoded191 = "Wad2gNJrO44ujDnip9WpldGKlBBa5FlTwTaDQK3sudw=";
	
	public static String encoded192 = "y_8a_QjNe3ck2JIE_WxBNQ==";
	
	public static String encoded193 = "v_H2BgYziOk_Y8NWbaJ9NQ==";
	
	public static String encoded194 = "8pbL4RUQu_TLlXXZETZN05PlnkOl393qPF9P2fwi_as=";
	public static String encoded195 = "nLQp5P-CdV0=";
	
	public static String encoded196 = "8pbL4RUQu_SQn199NLpnEfgEsBBwXYxv";

	public static String encoded197 = "Nl1CO4f9bc9SrYePPLCJCiCC53x1R2GX";

	public static String encoded198 = "dlO7LwjUJCWRm3NIqJQkSg==";
	public static String encoded199 = "YKbnotmZnrmSOmqreU2Brw==";
	public static String encoded200 = "E07cYtmJLP63SacVNE2_6A==";
	public static String encoded201 = "_e466ch_wQtliqScRnJP-w==";
	public static String encoded202 = "-Hx5dlqSsnnaexfbd0sYug==";
	public static String encoded203 = "CkzRTQATEFe-GMxHnnXxQg==";
	
	public static String encoded204 = "Zdjy6NScf2s=";
	public static String encoded205 = "6BNwliffPmjFozmXtuZYRH2xlrEb7_cx";
	public static String encoded206 = "jd3Xa3sWbjBcxQkeDfJvlg==";
	public static String encoded207 = "rHEp7lCyLqW8PyoRN-bWGg==";
	
	public static String encoded208 = "5Tx2MCWPHK0=";
	public static String encoded209 = "ifqqWsTALhfqp_EBhCqNYy7TUaJjOCRDX8PQJkduKY91Ih-y8TM4IbCu7dq2EsxzBmjZ49bGJVQ=";
	
	public static String encoded210 = "_cxff21IhVQiBP0e37iw_g==";
	public static String encoded211 = "SDEYlUVv4ZnWpMHnpD0Lnxe6REeWSF91UjunroCqq80Y3zErNACCIg==";
	public static String encoded212 = "sTijZRNRXnFVtLu3y4EyCoF3jOUyvIa5";
	public static String encoded213 = "iqaAS0g8qtSWCJrCh9iUDA==";
	public static String encoded214 = "yH53JvR4C2IXflh_OmWuxg==";
	
	public static String encoded215 = "K-HTI4RgBxR8j3Cu2VQYfw==";
	public static String encoded216 = "5r3jKgA03b8=";
	public static String encoded217 = "axHyOQTKMfmR8NJhlMUGAw==";
	public static String encoded218 = "z2O0nZBBAzE6Cna007SEXA==";
	
	public static String encoded219 = "jd3Xa3sWbjBR_3Re5Bm5rA==";
	
	public static String encoded220 = "gu1hMeVnhl0=";
	
	public static String encoded221 = "_Y3moGHUiF5hfvouAEfo_Q==";
	
	public static String encoded222 = "IfAKYdACWvjqrUTCZE2l1g==";
	
	public static String encoded223 = "SUIya2Knn_QCmrOXfQFVOQ==";
	
	public static String encoded224 = "SZcZvCsEBUxYsuyGz_Gq5Q==";
	public static String encoded225 = "SZcZvCsEBUxAoOwxEycH4w==";
	public static String encoded226 = "SZcZvCsEBUx-7P58aQjJfQ==";
	
	public static String encoded227 = "UwrRik4mC4ydKwPxhKvQLA==";
	
	public static String encoded228 = "QrLryZ38BzwzrnibNEaKAA==";

	// 下列名字的值是编码串，只经 StringDecoder.decode 使用；其值不在源码中，故不赋值（null）。
	// The values of these names are encoded strings, used only through StringDecoder.decode;
	// they are not in the sources, so they are declared with no value (null).
	public static String ALIPAY_CONFIG_PLACE, ALIPAY_KEY_NAME, AMOUNT, APP_ID_KEY, APP_ID_NOT_SET_MSG, APP_PID_KEY;
	/**
	 * Until some code assigns them, each of these fields reads as null, as Java gives every static
	 * reference field without an initializer.
	 */
	public static String BALANCE_QUERY_PARAMS, BALANCE_QUERY_PATH, BALANCE_SIGN_KEY, CHANNEL_TYPE, CODE_SUCCESS, CONNECT_APP_ID;
	public static String CONNECT_APP_PID, CONNECT_COUNTRY, CONNECT_DEVICE_ID, CONNECT_LANGUAGE, CONNECT_MODEL, CONNECT_NETWORK_TYPE;
	public static String CONNECT_OS_VERSION, CONNECT_PACKAGE_CLASS, CONNECT_PLATFORM, CONNECT_SCREEN_HEIGHT, CONNECT_SCREEN_WIDTH, CONNECT_SDK_VERSION;
	public static String CONNECT_SUBSCRIBER_ID, CONNECT_VERSION_NAME, DESCRIPTION, DEVICE_ID, DEVICE_ID_PREFIX, DEVICE_ID_WARNING;
	public static String EXTRA_AMOUNT, EXTRA_ORDER_ID, EXTRA_PAY_CHANNEL, EXTRA_PAY_RESULT, EXTRA_PRODUCT_DESC, EXTRA_PRODUCT_NAME;
	public static String EXTRA_REMARK, EXTRA_SUBJECT, GOODS_NAME_NULL, KEY_PAY_RESULT, KEY_RESULT, KEY_SIGN;
	public static String LOG_TAG, LOG_VERSION_MSG, MEMO_PREFIX, MERCHANT_ORDER_NO, MSG_BALANCE_QUERY_FAILED, MSG_QUERY_FAILED;
	public static String NETWORK_TYPE_LABEL, NETWORK_TYPE_NULL, NOTIFY_URL, ORDER_AMOUNT, ORDER_NO, OUT_TRADE_NO;
	public static String PARAM_AMOUNT, PARAM_APP_ID, PARAM_APP_KEY, PARAM_APP_PID, PARAM_BODY, PARAM_CALLBACK_URL;
	public static String PARAM_CARD_NO, PARAM_DEVICE_ID, PARAM_EXTRA, PARAM_FLAG, PARAM_FRONT_URL, PARAM_MAC_ADDRESS;
	public static String PARAM_MODE, PARAM_MODEL, PARAM_NETWORK_TYPE, PARAM_NONCE, PARAM_ORDER, PARAM_ORDER_ID;
	public static String PARAM_OS_VERSION, PARAM_OUT_TRADE_NO, PARAM_PACKAGE_NAME, PARAM_PARTNER, PARAM_PAYER_ID, PARAM_PAY_METHOD;
	public static String PARAM_PAY_NAME, PARAM_PAY_TYPE, PARAM_PLATFORM, PARAM_PRICE, PARAM_SDK_VERSION, PARAM_SECRET;
	public static String PARAM_SUBJECT, PARAM_SUBSCRIBER_ID, PARAM_TIMESTAMP, PARAM_TRADE_NO, PAY_DATA_KEY, PAY_DATA_PATTERN;
	public static String PAY_ERROR_MSG, PAY_NAME_PARAM, PAY_RESULT_SUCCESS, PAY_SIGN_KEY, PAY_TYPE, PAY_TYPE_BALANCE_CONNECT;
	public static String PAY_TYPE_PAY_CONNECT, PLATFORM_NAME, PREFS_NAME, PREF_KEY_CACHED_VALUE, PREF_PAY_NAME, REMARK;
	public static String RESULT_STATUS_MARK, RESULT_STATUS_PREFIX, RETURN_URL, RET_CODE_SUCCESS, SIGN_MARK, SIGN_PARAM;
	public static String SUBJECT, SUCCESS_CODE, SUCCESS_MARKER, TAG_AMOUNT, TAG_BALANCE, TAG_CARD_BALANCE;
	public static String TAG_CARD_FACE_VALUE, TAG_CLIENT_ORDER_ID, TAG_CODE, TAG_DESC, TAG_ERROR_CODE, TAG_ERROR_MESSAGE;
	public static String TAG_ERROR_MSG, TAG_ERR_CODE, TAG_IS_SUCCESS, TAG_KEY_THREE, TAG_MASTER_KEY, TAG_MD5_KEY;
	public static String TAG_MESSAGE, TAG_MSG, TAG_PAY_CHANNEL, TAG_PAY_CHANNELS, TAG_PAY_DATA, TAG_PAY_INFO;
	public static String TAG_PAY_RECORD, TAG_PAY_RET_CODE, TAG_PAY_TYPES, TAG_PUBLIC_KEY, TAG_RESPONSE_CODE, TAG_RESPONSE_MSG;
	public static String TAG_RESULT_CODE, TAG_RESULT_MSG, TAG_RET_CODE, TAG_STATUS_CODE, TAG_STATUS_DESC, TAG_TENPAY_EXTRA;
	public static String TAG_TENPAY_REQUEST, TAG_TN, TAG_TOKEN_KEY, TAG_TRADE_CODE, TAG_TRADE_FEE, TAG_TRADE_ID;
	public static String TAG_TRADE_KEY, TAG_TRADE_MONEY, TAG_TRADE_NUM, TAG_TRADE_STATUS, TAG_WAP_PAY_MODE, TENPAY_EXTRA_KEY;
	public static String TENPAY_INSTALL_PARAM, TENPAY_REQUEST_KEY, TOTAL_AMOUNT, WAP_MARKER, XML_TAG_CHANNEL, XML_TAG_ROOT;
	public static String XML_TAG_STATUS;

	// 0 = PayConnect 的银联支付, 1 = 余额钱包充值（BalanceConnect）; PayView.onActivityResult 据此分流
	public static int payMode = 0;
}
