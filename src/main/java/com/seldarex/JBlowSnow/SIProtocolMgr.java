/*
 * Turns an SIMsg1 message plus a few header fields into a packet and back again.
 * make_packet_from_msg writes a SIPMsgHead followed by the message body into one byte array. It
 * then runs every byte through the enc substitution table in trans_data, HBase64-encodes the
 * result and appends a zero byte. get_msg_from_packet reverses that order: HBase64-decode,
 * substitute through the dec table, read and check the header, then fill the message and copy the
 * header fields into the SIMsg1Extend. The two 256-entry tables are static, filled once in the
 * class initializer, and a round trip works only if dec undoes enc for every byte value; main
 * checks this over 100 round trips.
 */
package com.seldarex.JBlowSnow;

/**
 * All members are static and there is no instance state, so the two tables are shared by every
 * caller and every thread that uses the class.
 */
public class SIProtocolMgr {
	/**
	 * Encoding table indexed by an unsigned byte value 0..255; each entry is the value written in
	 * that byte's place. It is mutable shared state, so any write to it changes every packet built
	 * afterwards.
	 */
	static int[] guc_buf_enc_key = new int[256];
	/**
	 * Decoding table with the same indexing; get_msg_from_packet applies it to data that
	 * make_packet_from_msg ran through the encoding table.
	 */
	static int[] guc_buf_dec_key = new int[256];
	static {
		// Any entry not assigned in this block keeps Java's default int value 0, because new int
		// arrays start zeroed.
		guc_buf_enc_key[0] = 51;
		guc_buf_enc_key[1] = 77;
		guc_buf_enc_key[2] = 104;
		guc_buf_enc_key[3] = 110;
		guc_buf_enc_key[4] = 139;
		guc_buf_enc_key[5] = 54;
		guc_buf_enc_key[6] = 128;
		guc_buf_enc_key[7] = 88;
		guc_buf_enc_key[8] = 92;
		guc_buf_enc_key[9] = 154;
		guc_buf_enc_key[10] = 115;
		guc_buf_enc_key[11] = 155;
		guc_buf_enc_key[12] = 91;
		guc_buf_enc_key[13] = 37;
		guc_buf_enc_key[14] = 21;
		guc_buf_enc_key[15] = 125;
		guc_buf_enc_key[16] = 112;
		guc_buf_enc_key[17] = 166;
		guc_buf_enc_key[18] = 81;
		guc_buf_enc_key[19] = 72;
		guc_buf_enc_key[20] = 163;
		guc_buf_enc_key[21] = 142;
		guc_buf_enc_key[22] = 151;
		guc_buf_enc_key[23] = 48;
		guc_buf_enc_key[24] = 65;
		guc_buf_enc_key[25] = 17;
		guc_buf_enc_key[26] = 136;
		guc_buf_enc_key[27] = 61;
		guc_buf_enc_key[28] = 28;
		guc_buf_enc_key[29] = 119;
		guc_buf_enc_key[30] = 82;
		guc_buf_enc_key[31] = 69;
		guc_buf_enc_key[32] = 85;
		guc_buf_enc_key[33] = 124;
		guc_buf_enc_key[34] = 243;
		guc_buf_enc_key[35] = 181;
		guc_buf_enc_key[36] = 132;
		guc_buf_enc_key[37] = 193;
		guc_buf_enc_key[38] = 133;
		guc_buf_enc_key[39] = 144;
		guc_buf_enc_key[40] = 121;
		guc_buf_enc_key[41] = 251;
		guc_buf_enc_key[42] = 213;
		guc_buf_enc_key[43] = 248;
		guc_buf_enc_key[44] = 237;
		guc_buf_enc_key[45] = 234;
		guc_buf_enc_key[46] = 212;
		guc_buf_enc_key[47] = 187;
		guc_buf_enc_key[48] = 149;
		guc_buf_enc_key[49] = 236;
		guc_buf_enc_key[50] = 195;
		guc_buf_enc_key[51] = 240;
		guc_buf_enc_key[52] = 6;
		guc_buf_enc_key[53] = 178;
		guc_buf_enc_key[54] = 176;
		guc_buf_enc_key[55] = 222;
		guc_buf_enc_key[56] = 254;
		guc_buf_enc_key[57] = 22;
		guc_buf_enc_key[58] = 246;
		guc_buf_enc_key[59] = 175;
		guc_buf_enc_key[60] = 109;
		guc_buf_enc_key[61] = 120;
		guc_buf_enc_key[62] = 196;
		guc_buf_enc_key[63] = 32;
		guc_buf_enc_key[64] = 199;
		guc_buf_enc_key[65] = 123;
		guc_buf_enc_key[66] = 244;
		guc_buf_enc_key[67] = 180;
		guc_buf_enc_key[68] = 126;
		guc_buf_enc_key[69] = 171;
		guc_buf_enc_key[70] = 158;
		guc_buf_enc_key[71] = 156;
		guc_buf_enc_key[72] = 177;
		guc_buf_enc_key[73] = 218;
		guc_buf_enc_key[74] = 2;
		guc_buf_enc_key[75] = 36;
		guc_buf_enc_key[76] = 5;
		guc_buf_enc_key[77] = 103;
		guc_buf_enc_key[78] = 135;
		guc_buf_enc_key[79] = 148;
		guc_buf_enc_key[80] = 160;
		guc_buf_enc_key[81] = 217;
		guc_buf_enc_key[82] = 50;
		guc_buf_enc_key[83] = 226;
		guc_buf_enc_key[84] = 35;
		guc_buf_enc_key[85] = 29;
		guc_buf_enc_key[86] = 16;
		guc_buf_enc_key[87] = 24;
		guc_buf_enc_key[88] = 3;
		guc_buf_enc_key[89] = 207;
		guc_buf_enc_key[90] = 157;
		guc_buf_enc_key[91] = 232;
		guc_buf_enc_key[92] = 146;
		guc_buf_enc_key[93] = 231;
		guc_buf_enc_key[95] = 41;
		guc_buf_enc_key[96] = 235;
		guc_buf_enc_key[97] = 134;
		guc_buf_enc_key[98] = 141;
		guc_buf_enc_key[99] = 182;
		guc_buf_enc_key[100] = 150;
		guc_buf_enc_key[101] = 200;
		guc_buf_enc_key[102] = 241;
		guc_buf_enc_key[103] = 194;
		guc_buf_enc_key[104] = 206;
		guc_buf_enc_key[105] = 170;
		guc_buf_enc_key[106] = 127;
		guc_buf_enc_key[107] = 1;
		guc_buf_enc_key[108] = 227;
		guc_buf_enc_key[109] = 189;
		guc_buf_enc_key[110] = 179;
		guc_buf_enc_key[111] = 198;
		guc_buf_enc_key[112] = 208;
		guc_buf_enc_key[113] = 10;
		guc_buf_enc_key[114] = 172;
		guc_buf_enc_key[115] = 34;
		guc_buf_enc_key[116] = 159;
		guc_buf_enc_key[117] = 214;
		guc_buf_enc_key[118] = 11;
		guc_buf_enc_key[119] = 228;
		guc_buf_enc_key[120] = 27;
		guc_buf_enc_key[121] = 185;
		guc_buf_enc_key[122] = 44;
		guc_buf_enc_key[123] = 101;
		guc_buf_enc_key[124] = 20;
		guc_buf_enc_key[125] = 30;
		guc_buf_enc_key[126] = 238;
		guc_buf_enc_key[127] = 14;
		guc_buf_enc_key[128] = 131;
		guc_buf_enc_key[129] = 63;
		guc_buf_enc_key[130] = 89;
		guc_buf_enc_key[131] = 108;
		guc_buf_enc_key[132] = 118;
		guc_buf_enc_key[133] = 57;
		guc_buf_enc_key[134] = 58;
		guc_buf_enc_key[135] = 23;
		guc_buf_enc_key[136] = 18;
		guc_buf_enc_key[137] = 93;
		guc_buf_enc_key[138] = 31;
		guc_buf_enc_key[139] = 80;
		guc_buf_enc_key[140] = 67;
		guc_buf_enc_key[141] = 84;
		guc_buf_enc_key[142] = 79;
		guc_buf_enc_key[143] = 106;
		guc_buf_enc_key[144] = 130;
		guc_buf_enc_key[145] = 49;
		guc_buf_enc_key[146] = 46;
		guc_buf_enc_key[147] = 73;
		guc_buf_enc_key[148] = 138;
		guc_buf_enc_key[149] = 94;
		guc_buf_enc_key[150] = 165;
		guc_buf_enc_key[151] = 15;
		guc_buf_enc_key[152] = 113;
		guc_buf_enc_key[153] = 98;
		guc_buf_enc_key[154] = 90;
		guc_buf_enc_key[155] = 68;
		guc_buf_enc_key[156] = 168;
		guc_buf_enc_key[157] = 19;
		guc_buf_enc_key[158] = 162;
		guc_buf_enc_key[159] = 145;
		guc_buf_enc_key[160] = 161;
		guc_buf_enc_key[161] = 52;
		guc_buf_enc_key[162] = 122;
		guc_buf_enc_key[163] = 96;
		guc_buf_enc_key[164] = 152;
		guc_buf_enc_key[165] = 111;
		guc_buf_enc_key[166] = 47;
		guc_buf_enc_key[167] = 62;
		guc_buf_enc_key[168] = 53;
		guc_buf_enc_key[169] = 39;
		guc_buf_enc_key[170] = 55;
		guc_buf_enc_key[171] = 76;
		guc_buf_enc_key[172] = 147;
		guc_buf_enc_key[173] = 87;
		guc_buf_enc_key[174] = 75;
		guc_buf_enc_key[175] = 83;
		guc_buf_enc_key[176] = 129;
		guc_buf_enc_key[177] = 86;
		guc_buf_enc_key[178] = 59;
		guc_buf_enc_key[179] = 167;
		guc_buf_enc_key[180] = 43;
		guc_buf_enc_key[181] = 107;
		guc_buf_enc_key[182] = 45;
		guc_buf_enc_key[183] = 99;
		guc_buf_enc_key[184] = 105;
		guc_buf_enc_key[185] = 140;
		guc_buf_enc_key[186] = 143;
		guc_buf_enc_key[187] = 164;
		guc_buf_enc_key[188] = 74;
		guc_buf_enc_key[189] = 64;
		guc_buf_enc_key[190] = 169;
		guc_buf_enc_key[191] = 137;
		guc_buf_enc_key[192] = 13;
		guc_buf_enc_key[193] = 117;
		guc_buf_enc_key[194] = 12;
		guc_buf_enc_key[195] = 153;
		guc_buf_enc_key[196] = 114;
		guc_buf_enc_key[197] = 70;
		guc_buf_enc_key[198] = 40;
		guc_buf_enc_key[199] = 60;
		guc_buf_enc_key[200] = 26;
		guc_buf_enc_key[201] = 95;
		guc_buf_enc_key[202] = 38;
		guc_buf_enc_key[203] = 56;
		guc_buf_enc_key[204] = 42;
		guc_buf_enc_key[205] = 66;
		guc_buf_enc_key[206] = 25;
		guc_buf_enc_key[207] = 33;
		guc_buf_enc_key[208] = 116;
		guc_buf_enc_key[209] = 78;
		guc_buf_enc_key[210] = 100;
		guc_buf_enc_key[211] = 102;
		guc_buf_enc_key[212] = 97;
		guc_buf_enc_key[213] = 71;
		guc_buf_enc_key[214] = 191;
		guc_buf_enc_key[215] = 247;
		guc_buf_enc_key[216] = 215;
		guc_buf_enc_key[217] = 202;
		guc_buf_enc_key[218] = 192;
		guc_buf_enc_key[219] = 229;
		guc_buf_enc_key[220] = 183;
		guc_buf_enc_key[221] = 174;
		guc_buf_enc_key[222] = 205;
		guc_buf_enc_key[223] = 250;
		guc_buf_enc_key[224] = 224;
		guc_buf_enc_key[225] = 201;
		guc_buf_enc_key[226] = 220;
		guc_buf_enc_key[227] = 8;
		guc_buf_enc_key[228] = 252;
		guc_buf_enc_key[229] = 242;
		guc_buf_enc_key[230] = 203;
		guc_buf_enc_key[231] = 225;
		guc_buf_enc_key[232] = 221;
		guc_buf_enc_key[233] = 223;
		guc_buf_enc_key[234] = 188;
		guc_buf_enc_key[235] = 253;
		guc_buf_enc_key[236] = 184;
		guc_buf_enc_key[237] = 197;
		guc_buf_enc_key[238] = 209;
		guc_buf_enc_key[239] = 255;
		guc_buf_enc_key[240] = 219;
		guc_buf_enc_key[241] = 204;
		guc_buf_enc_key[242] = 186;
		guc_buf_enc_key[243] = 7;
		guc_buf_enc_key[244] = 9;
		guc_buf_enc_key[245] = 249;
		guc_buf_enc_key[246] = 210;
		guc_buf_enc_key[247] = 211;
		guc_buf_enc_key[248] = 4;
		guc_buf_enc_key[249] = 173;
		guc_buf_enc_key[250] = 245;
		guc_buf_enc_key[251] = 230;
		guc_buf_enc_key[252] = 216;
		guc_buf_enc_key[253] = 233;
		guc_buf_enc_key[254] = 190;
		guc_buf_enc_key[255] = 239;
		
		// The dec table must map every enc output back to its input. Changing either table without
		// the other breaks every packet exchanged between the two directions.
		guc_buf_dec_key[0] = 94;
		guc_buf_dec_key[1] = 107;
		guc_buf_dec_key[2] = 74;
		guc_buf_dec_key[3] = 88;
		guc_buf_dec_key[4] = 248;
		guc_buf_dec_key[5] = 76;
		guc_buf_dec_key[6] = 52;
		guc_buf_dec_key[7] = 243;
		guc_buf_dec_key[8] = 227;
		guc_buf_dec_key[9] = 244;
		guc_buf_dec_key[10] = 113;
		guc_buf_dec_key[11] = 118;
		guc_buf_dec_key[12] = 194;
		guc_buf_dec_key[13] = 192;
		guc_buf_dec_key[14] = 127;
		guc_buf_dec_key[15] = 151;
		guc_buf_dec_key[16] = 86;
		guc_buf_dec_key[17] = 25;
		guc_buf_dec_key[18] = 136;
		guc_buf_dec_key[19] = 157;
		guc_buf_dec_key[20] = 124;
		guc_buf_dec_key[21] = 14;
		guc_buf_dec_key[22] = 57;
		guc_buf_dec_key[23] = 135;
		guc_buf_dec_key[24] = 87;
		guc_buf_dec_key[25] = 206;
		guc_buf_dec_key[26] = 200;
		guc_buf_dec_key[27] = 120;
		guc_buf_dec_key[28] = 28;
		guc_buf_dec_key[29] = 85;
		guc_buf_dec_key[30] = 125;
		guc_buf_dec_key[31] = 138;
		guc_buf_dec_key[32] = 63;
		guc_buf_dec_key[33] = 207;
		guc_buf_dec_key[34] = 115;
		guc_buf_dec_key[35] = 84;
		guc_buf_dec_key[36] = 75;
		guc_buf_dec_key[37] = 13;
		guc_buf_dec_key[38] = 202;
		guc_buf_dec_key[39] = 169;
		guc_buf_dec_key[40] = 198;
		guc_buf_dec_key[41] = 95;
		guc_buf_dec_key[42] = 204;
		guc_buf_dec_key[43] = 180;
		guc_buf_dec_key[44] = 122;
		guc_buf_dec_key[45] = 182;
		guc_buf_dec_key[46] = 146;
		guc_buf_dec_key[47] = 166;
		guc_buf_dec_key[48] = 23;
		guc_buf_dec_key[49] = 145;
		guc_buf_dec_key[50] = 82;
		guc_buf_dec_key[52] = 161;
		guc_buf_dec_key[53] = 168;
		guc_buf_dec_key[54] = 5;
		guc_buf_dec_key[55] = 170;
		guc_buf_dec_key[56] = 203;
		guc_buf_dec_key[57] = 133;
		guc_buf_dec_key[58] = 134;
		guc_buf_dec_key[59] = 178;
		guc_buf_dec_key[60] = 199;
		guc_buf_dec_key[61] = 27;
		guc_buf_dec_key[62] = 167;
		guc_buf_dec_key[63] = 129;
		guc_buf_dec_key[64] = 189;
		guc_buf_dec_key[65] = 24;
		guc_buf_dec_key[66] = 205;
		guc_buf_dec_key[67] = 140;
		guc_buf_dec_key[68] = 155;
		guc_buf_dec_key[69] = 31;
		guc_buf_dec_key[70] = 197;
		guc_buf_dec_key[71] = 213;
		guc_buf_dec_key[72] = 19;
		guc_buf_dec_key[73] = 147;
		guc_buf_dec_key[74] = 188;
		guc_buf_dec_key[75] = 174;
		guc_buf_dec_key[76] = 171;
		guc_buf_dec_key[77] = 1;
		guc_buf_dec_key[78] = 209;
		guc_buf_dec_key[79] = 142;
		guc_buf_dec_key[80] = 139;
		guc_buf_dec_key[81] = 18;
		guc_buf_dec_key[82] = 30;
		guc_buf_dec_key[83] = 175;
		guc_buf_dec_key[84] = 141;
		guc_buf_dec_key[85] = 32;
		guc_buf_dec_key[86] = 177;
		guc_buf_dec_key[87] = 173;
		guc_buf_dec_key[88] = 7;
		guc_buf_dec_key[89] = 130;
		guc_buf_dec_key[90] = 154;
		guc_buf_dec_key[91] = 12;
		guc_buf_dec_key[92] = 8;
		guc_buf_dec_key[93] = 137;
		guc_buf_dec_key[94] = 149;
		guc_buf_dec_key[95] = 201;
		guc_buf_dec_key[96] = 163;
		guc_buf_dec_key[97] = 212;
		guc_buf_dec_key[98] = 153;
		guc_buf_dec_key[99] = 183;
		guc_buf_dec_key[100] = 210;
		guc_buf_dec_key[101] = 123;
		guc_buf_dec_key[102] = 211;
		guc_buf_dec_key[103] = 77;
		guc_buf_dec_key[104] = 2;
		guc_buf_dec_key[105] = 184;
		guc_buf_dec_key[106] = 143;
		guc_buf_dec_key[107] = 181;
		guc_buf_dec_key[108] = 131;
		guc_buf_dec_key[109] = 60;
		guc_buf_dec_key[110] = 3;
		guc_buf_dec_key[111] = 165;
		guc_buf_dec_key[112] = 16;
		guc_buf_dec_key[113] = 152;
		guc_buf_dec_key[114] = 196;
		guc_buf_dec_key[115] = 10;
		guc_buf_dec_key[116] = 208;
		guc_buf_dec_key[117] = 193;
		guc_buf_dec_key[118] = 132;
		guc_buf_dec_key[119] = 29;
		guc_buf_dec_key[120] = 61;
		guc_buf_dec_key[121] = 40;
		guc_buf_dec_key[122] = 162;
		guc_buf_dec_key[123] = 65;
		guc_buf_dec_key[124] = 33;
		guc_buf_dec_key[125] = 15;
		guc_buf_dec_key[126] = 68;
		guc_buf_dec_key[127] = 106;
		guc_buf_dec_key[128] = 6;
		guc_buf_dec_key[129] = 176;
		guc_buf_dec_key[130] = 144;
		guc_buf_dec_key[131] = 128;
		guc_buf_dec_key[132] = 36;
		guc_buf_dec_key[133] = 38;
		guc_buf_dec_key[134] = 97;
		guc_buf_dec_key[135] = 78;
		guc_buf_dec_key[136] = 26;
		guc_buf_dec_key[137] = 191;
		guc_buf_dec_key[138] = 148;
		guc_buf_dec_key[139] = 4;
		guc_buf_dec_key[140] = 185;
		guc_buf_dec_key[141] = 98;
		guc_buf_dec_key[142] = 21;
		guc_buf_dec_key[143] = 186;
		guc_buf_dec_key[144] = 39;
		guc_buf_dec_key[145] = 159;
		guc_buf_dec_key[146] = 92;
		guc_buf_dec_key[147] = 172;
		guc_buf_dec_key[148] = 79;
		guc_buf_dec_key[149] = 48;
		guc_buf_dec_key[150] = 100;
		guc_buf_dec_key[151] = 22;
		guc_buf_dec_key[152] = 164;
		guc_buf_dec_key[153] = 195;
		guc_buf_dec_key[154] = 9;
		guc_buf_dec_key[155] = 11;
		guc_buf_dec_key[156] = 71;
		guc_buf_dec_key[157] = 90;
		guc_buf_dec_key[158] = 70;
		guc_buf_dec_key[159] = 116;
		guc_buf_dec_key[160] = 80;
		guc_buf_dec_key[161] = 160;
		guc_buf_dec_key[162] = 158;
		guc_buf_dec_key[163] = 20;
		guc_buf_dec_key[164] = 187;
		guc_buf_dec_key[165] = 150;
		guc_buf_dec_key[166] = 17;
		guc_buf_dec_key[167] = 179;
		guc_buf_dec_key[168] = 156;
		guc_buf_dec_key[169] = 190;
		guc_buf_dec_key[170] = 105;
		guc_buf_dec_key[171] = 69;
		guc_buf_dec_key[172] = 114;
		guc_buf_dec_key[173] = 249;
		guc_buf_dec_key[174] = 221;
		guc_buf_dec_key[175] = 59;
		guc_buf_dec_key[176] = 54;
		guc_buf_dec_key[177] = 72;
		guc_buf_dec_key[178] = 53;
		guc_buf_dec_key[179] = 110;
		guc_buf_dec_key[180] = 67;
		guc_buf_dec_key[181] = 35;
		guc_buf_dec_key[182] = 99;
		guc_buf_dec_key[183] = 220;
		guc_buf_dec_key[184] = 236;
		guc_buf_dec_key[185] = 121;
		guc_buf_dec_key[186] = 242;
		guc_buf_dec_key[187] = 47;
		guc_buf_dec_key[188] = 234;
		guc_buf_dec_key[189] = 109;
		guc_buf_dec_key[190] = 254;
		guc_buf_dec_key[191] = 214;
		guc_buf_dec_key[192] = 218;
		guc_buf_dec_key[193] = 37;
		guc_buf_dec_key[194] = 103;
		guc_buf_dec_key[195] = 50;
		guc_buf_dec_key[196] = 62;
		guc_buf_dec_key[197] = 237;
		guc_buf_dec_key[198] = 111;
		guc_buf_dec_key[199] = 64;
		guc_buf_dec_key[200] = 101;
		guc_buf_dec_key[201] = 225;
		guc_buf_dec_key[202] = 217;
		guc_buf_dec_key[203] = 230;
		guc_buf_dec_key[204] = 241;
		guc_buf_dec_key[205] = 222;
		guc_buf_dec_key[206] = 104;
		guc_buf_dec_key[207] = 89;
		guc_buf_dec_key[208] = 112;
		guc_buf_dec_key[209] = 238;
		guc_buf_dec_key[210] = 246;
		guc_buf_dec_key[211] = 247;
		guc_buf_dec_key[212] = 46;
		guc_buf_dec_key[213] = 42;
		guc_buf_dec_key[214] = 117;
		guc_buf_dec_key[215] = 216;
		guc_buf_dec_key[216] = 252;
		guc_buf_dec_key[217] = 81;
		guc_buf_dec_key[218] = 73;
		guc_buf_dec_key[219] = 240;
		guc_buf_dec_key[220] = 226;
		guc_buf_dec_key[221] = 232;
		guc_buf_dec_key[222] = 55;
		guc_buf_dec_key[223] = 233;
		guc_buf_dec_key[224] = 224;
		guc_buf_dec_key[225] = 231;
		guc_buf_dec_key[226] = 83;
		guc_buf_dec_key[227] = 108;
		guc_buf_dec_key[228] = 119;
		guc_buf_dec_key[229] = 219;
		guc_buf_dec_key[230] = 251;
		guc_buf_dec_key[231] = 93;
		guc_buf_dec_key[232] = 91;
		guc_buf_dec_key[233] = 253;
		guc_buf_dec_key[234] = 45;
		guc_buf_dec_key[235] = 96;
		guc_buf_dec_key[236] = 49;
		guc_buf_dec_key[237] = 44;
		guc_buf_dec_key[238] = 126;
		guc_buf_dec_key[239] = 255;
		guc_buf_dec_key[240] = 51;
		guc_buf_dec_key[241] = 102;
		guc_buf_dec_key[242] = 229;
		guc_buf_dec_key[243] = 34;
		guc_buf_dec_key[244] = 66;
		guc_buf_dec_key[245] = 250;
		guc_buf_dec_key[246] = 58;
		guc_buf_dec_key[247] = 215;
		guc_buf_dec_key[248] = 43;
		guc_buf_dec_key[249] = 245;
		guc_buf_dec_key[250] = 223;
		guc_buf_dec_key[251] = 41;
		guc_buf_dec_key[252] = 228;
		guc_buf_dec_key[253] = 235;
		guc_buf_dec_key[254] = 56;
		guc_buf_dec_key[255] = 239;
	}
	
	// byte-wise substitution in place: enc table when b_en, dec table otherwise
	static void trans_data(byte[] datap,int anz,boolean b_en)
	{
		// Only the first anz bytes are changed. An anz larger than datap.length throws
		// ArrayIndexOutOfBoundsException, and a zero or negative anz leaves the array untouched.
		for (int i=0;i<anz;i++)
		{
			if (b_en)
			{
				// Java bytes are signed, so masking with 0xff maps -128..-1 to 128..255; without
				// it a negative index would throw. Example: (byte)0x80 is -128 and becomes k =
				// 128.
				int k = datap[i]&0xff;
				// The cast keeps only the low 8 bits, so a table entry of 200 is stored as -56 and
				// reads back as 200 after the next mask.
				datap[i] = (byte)(guc_buf_enc_key[k]);
			}
			else
			{
				int k = datap[i]&0xff;
				// Same lookup through the dec table. Testing b_en inside the loop gives the same
				// result as choosing the table once before it.
				datap[i] = (byte)(guc_buf_dec_key[k]);
			}
		}
	}
	
	
	
	/**
	 * Parses an encoded packet of i_len bytes into msg1 and msg1e. Returns 0 on success, -1 when
	 * the decoded data is not longer than the header, and -100 when the header's type is not
	 * "SIMsg1". msg1 and msg1e are filled only on success, so callers must pass non-null objects
	 * and check the result.
	 */
	public static int get_msg_from_packet(
			byte[] p_packet,int i_len,	SIMsg1Extend msg1e,SIMsg1 msg1)
	{
		// Result code; it stays 0 unless one of the checks below overrides it.
		int i = 0;

		// The holder lets decode report a length back, since Java has no out-parameter for an int.
		IntegerHolder i_decode_len = new IntegerHolder(0);
		// The usable length comes back through i_decode_len rather than from p_decode.length, and
		// only that many bytes are substituted and parsed.
		byte[] p_decode = HBase64.decode(p_packet, i_len, i_decode_len);
		// The dec substitution has to follow decoding because make_packet_from_msg applied enc
		// before encoding.
		trans_data(p_decode,i_decode_len.value,false);
		
		// do-while(false) gives a single exit: each case sets i and breaks out to the shared
		// return.
		do {
			// The test uses <=, so a packet holding only a header and no body is also rejected.
			// The check runs before any header bytes are read.
			if (i_decode_len.value <= SIPMsgHead.get_buffer_len())
			{
				i = -1;
				break;
			}
			// A fresh header object per call, filled from the decoded bytes at offset 0.
			SIPMsgHead pmh = new SIPMsgHead();
			pmh.from_bytes(p_decode, 0);
			// Only the "SIMsg1" type is handled; any other type falls through to -100 and leaves
			// msg1 untouched.
			if (pmh.get_msg_type().equals("SIMsg1"))
			{
				// The body starts right after the header, at the same offset make_packet_from_msg
				// writes it to.
				msg1.make_by_packet(p_decode, SIPMsgHead.get_buffer_len());
				
				// c_action is copied by value; the two strings are copied as references, which is
				// enough because Java strings are immutable.
				msg1e.c_action = pmh.c_action;
				msg1e.str_call_id = pmh.str_call_id;
				msg1e.str_app_id = pmh.str_app_id;
				break;
			}
			else
			{
				i = -100;
				break;
			}

		} while (false);
		
		// Returns 0, -1 or -100 as set above.
		return i;
	}
	/**
	 * Builds a packet: header then body in a raw array, enc substitution over all of it, HBase64
	 * encoding, then a trailing zero byte. The length written to i_out_len counts that zero, so
	 * get_msg_from_packet should be given one less, as main does.
	 */
	public static byte[] make_packet_from_msg(
			SIMsg1Extend msg1e,SIMsg1 msg1,IntegerHolder i_out_len)
	{
		// The raw size is the header length plus the length msg1 reports. to_packet must write no
		// more than get_total_packet_len() bytes, or the array is overrun.
		int i_real = SIPMsgHead.get_buffer_len() + msg1.get_total_packet_len();
		// A new array starts zeroed, so any byte that neither the header nor the body writes is 0
		// before substitution.
		byte[] p_raw_packet = new byte[i_real];
		SIPMsgHead pmh = new SIPMsgHead();
		// init runs first; the three assignments after it override only c_action, the app id and
		// the call id.
		pmh.init();
		pmh.c_action = msg1e.c_action;
		pmh.str_app_id = msg1e.str_app_id;
		pmh.str_call_id = msg1e.str_call_id;
		pmh.to_bytes(p_raw_packet, 0);
		// The body goes exactly at get_buffer_len(), the offset get_msg_from_packet reads it from.
		msg1.to_packet(p_raw_packet, SIPMsgHead.get_buffer_len());
		// The header is written a second time after the body. This way the bytes at offset 0 that
		// get substituted are the header as set here, whatever to_packet did.
		pmh.to_bytes(p_raw_packet, 0);
		
		// All i_real bytes go through the enc table, header included, matching the full-length dec
		// pass on the parsing side.
		trans_data(p_raw_packet,i_real,true);
		
		
		// i_out_len receives the encoded length. The next line indexes p_packet at that position,
		// so the array must have at least one byte beyond it or it throws.
		byte[] p_packet = HBase64.encode(p_raw_packet, i_real, i_out_len);
		p_packet[i_out_len.value] = 0;
		// The reported length now includes the zero terminator.
		i_out_len.value++;
		return p_packet;
	}
	
	/**
	 * Self-test: packs and unpacks 100 random messages and prints running counts of matches and
	 * mismatches after each one.
	 */
	public static void main(String[] args)
	{
		int i_ok = 0;
		int i_err = 0;
		for (int i = 0; i < 100; i++)
		{
			SIMsg1 m1 = new SIMsg1();
			// make_rand gives each iteration different body content, so many byte values pass
			// through both tables.
			m1.make_rand();
			
			SIMsg1Extend me = new SIMsg1Extend();
			me.c_action = 1;
			me.str_app_id = "app";
			me.str_call_id = "call";
			// Created fresh per iteration; make_packet_from_msg writes its value.
			IntegerHolder i_out_len = new IntegerHolder(0);
			// Prints an empty line to separate each iteration's output.
			System.out.println("");
			byte[] p_packet = make_packet_from_msg(me, m1, i_out_len);
			
			SIMsg1 m2 = new SIMsg1();
			SIMsg1Extend me2 = new SIMsg1Extend();
			// Passing the length minus one leaves out the trailing zero added by
			// make_packet_from_msg. The return code is ignored, so a rejected packet shows up only
			// through the comparison, with m2 still as newly built.
			get_msg_from_packet(p_packet, i_out_len.value - 1, me2, m2);
			// Only the message bodies are compared; the c_action and id strings copied into me2
			// are never checked.
			if (m1.equals(m2))
			{
				i_ok++;
			}
			else
			{
				i_err++;
			}
			
			// Printed on every iteration, so the last two lines are the totals; an i_ok of 100
			// means every round trip matched.
			System.out.println(i_ok);
			System.out.println(i_err);
		}
		

	}

}
