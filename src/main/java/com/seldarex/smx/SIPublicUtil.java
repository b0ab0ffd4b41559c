/*
 * Static helpers for a length-prefixed binary format. Ints and longs are fixed-width big-endian
 * values, and chars take two bytes stored low byte first. Strings, byte arrays, lists and maps are
 * each written as a four-byte count followed by their elements. Every read and write method takes
 * a buffer and a start offset and returns the offset just past what it handled, so callers chain
 * calls by feeding each result into the next. The sizeOf methods add up the same layout, so a
 * caller can allocate a large enough buffer before writing. Nested SIMsgMiddle and SIMsgBasic
 * values are handed to their own encode and decode methods, and readers must run in the same order
 * the writer used.
 */
package com.seldarex.smx;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SIPublicUtil
{
	
  /**
   * Round-trips an int, a long and a char through their write and read pairs and prints a line for
   * each that matches; -100 is stored as FF FF FF 9C.
   */
  public static void main(String[] args)
  {
	  byte[] p = new byte[4];
	  int v = -100;
	  SIPublicUtil.writeInt(p, 0, v);
	  int r = SIPublicUtil.readInt(p, 0);
	  if (v == r){
		  System.out.println("int ok");
	  }
	  
	  p = new byte[8];
	  long lv = 901;
	  SIPublicUtil.writeLong(p, 0, lv);
	  long lr = SIPublicUtil.readLong(p, 0);
	  if (lv == lr){
		  System.out.println("int64 ok");
	  }
	  
	  p = new byte[2];
	  char cv = 'c';
	  SIPublicUtil.writeChar(p, 0, cv);
	  char cr = SIPublicUtil.readChar(p, 0);
	  if (cv == cr){
		  System.out.println("char ok");
	  }	  
  }
  /**
   * 计算Map消息的包长度
   */
  public static int sizeOfMiddleMap(Map<String,SIMsgMiddle> map){
      // Four bytes for the entry count, then each key as a counted string plus the value's
      // encodedLength; a null map still costs the 4-byte count that writeMiddleMap emits, and a
      // null value throws NullPointerException.
      int size = 4;
      if(map != null){
          for(Map.Entry<String,SIMsgMiddle> entry : map.entrySet()){
              size+= sizeOfString(entry.getKey());
              size += entry.getValue().encodedLength();
          }
      }
      return size;
  }
  
  /**
   * 计算Map消息的包长度
   */
  public static int sizeOfBasicMap(Map<String,SIMsgBasic> map){
      // Same layout as sizeOfMiddleMap, but each value contributes totalLength instead of
      // encodedLength, pairing with writeBasicMap.
      int size = 4;
      if(map != null){
          for(Map.Entry<String,SIMsgBasic> entry : map.entrySet()){
              size+= sizeOfString(entry.getKey());
              size += entry.getValue().totalLength();
          }
      }
      return size;
  }
  
  /**
   * 计算SIMsgBasic消息列表的消息包长度
   */
  public static int sizeOfBasicList(List<SIMsgBasic> list){
      // Count prefix of 4 plus each element's totalLength, so an empty or null list sizes to 4.
      int size = 4;
      if(list != null){
          for(int i = 0; i < list.size(); i++){
              size += list.get(i).totalLength();
          }
      }
      return size;
  }

  public static int sizeOfMiddleList(List<SIMsgMiddle> list){
      // Mirrors writeMiddleList: 4 for the count plus each element's encodedLength.
      int size = 4;
      if(list != null){
          for(int i = 0; i < list.size(); i++){
              size += list.get(i).encodedLength();
          }
      }
      return size;
  }
  
  public static String randomString(){
   String s = new String();
   // Length is 0 to 999, and each char is 65 plus 0 to 19, so only 'A' through 'T' appear.
   int len = (int) (1000*Math.random());
   for(int i = 0 ; i < len; i++){
    char c = (char)((int)(20*Math.random()) + 65);
    s += c;
   }
   return s;
  }
  
  /**
   * 计算String类型的消息包长度
   */
  public static int sizeOfString(String value){
      // A null string is sized like an empty one because writeString stores a zero count for both;
      // otherwise it is 4 plus two bytes per UTF-16 char, so "abc" needs 10.
      if(value == null)
          return 4;
      else
          return 4+2*value.length();
  }
  
  public static int sizeOfStringList(List<String> list){
      // 4 for the count plus sizeOfString of each element, with null elements counting 4.
      int size = 4;
      if(list != null){
          for(int i = 0; i < list.size(); i++){
              size += sizeOfString(list.get(i));
          }
      }
      return size;
  }
  
  public static int sizeOfStringMap(Map<String, String> map){
      // 4 for the count, then each key and each value sized as a counted string.
      int size = 4;
      if(map != null){
          for(Iterator<Map.Entry<String, String>> i = map.entrySet().iterator(); i.hasNext();){
              Map.Entry<String, String> entry = i.next();
              size += sizeOfString(entry.getKey());
              size += sizeOfString(entry.getValue());
          }
      }
      return size;
  }
  
  public static int sizeOfLongMap(Map<String, Long> map){
      int size = 4;
      if(map != null){
          for(Iterator<Map.Entry<String, Long>> i = map.entrySet().iterator(); i.hasNext();){
              Map.Entry<String, Long> entry = i.next();
              size += sizeOfString(entry.getKey());
              // Each value is a fixed eight-byte long, matching writeLong.
              size += 8;
          }
      }
      return size;
  }
  
  public static int writeInt(byte[] _p, int _off, int _x)
  {
      // Returns _off + 4 so the next field starts right after this one; the array must have four
      // free bytes from _off.
      int _offset = _off;
      // Write big-endian byte order.
      _p[_offset + 3] = (byte) (_x & 0xff);
      _p[_offset + 2] = (byte) ((_x >> 8) & 0xff);
      _p[_offset + 1] = (byte) ((_x >> 16) & 0xff);
      _p[_offset + 0] = (byte) (_x >>> 24);
      _offset += 4;
     
      return _offset;
  }
  
  public static int writeChar(byte[] _p, int _off, char _x)
  {
      // This byte order is the reverse of writeInt's, and readChar undoes it; 'c' (0x63) is stored
      // as 63 00.
      int _offset = _off;
      // Chars are stored low byte first.
      _p[_offset + 1] = (byte) ((_x & 0xff00) >> 8);
      _p[_offset + 0] = (byte) (_x & 0xff);
      _offset += 2;
      return _offset;
  }

  public static char readChar(byte[] _p, int _off){
      int _offset = _off;
      // Masking each byte with 0xff stops sign extension before the two are combined, with the
      // high byte taken from _off + 1.
      return  (char)((_p[_offset + 1] & 0xff) << 8 |
                 (_p[_offset + 0] & 0xff) << 0 );
  }
  
  public static int readInt(byte[] _p, int _off)
  {
      // Shifting byte 1 left by 24 and then unsigned right by 8 lands it at bits 16 to 23, the
      // same as a shift of 16; every byte is masked so negative bytes add no stray high bits.
      int _offset = _off;

      // Read big-endian byte order.
      return ((_p[_offset + 3] & 0xff) << 0 |
                (_p[_offset + 2] & 0xff) << 8 |
              (_p[_offset + 1] & 0xff) << 24 >>> 8 |
              (_p[_offset + 0] & 0xff) << 24);
  }

  public static long readLong(byte[] _p, int _off)
{
  long _value = 0;
  int _offset = _off;
  // Each pass shifts the result left one byte and ORs in the next, so byte 0 ends up most
  // significant; masking after the long cast drops sign extension, and 901 reads back from 00 00
  // 00 00 00 00 03 85.
  for (int _i = 0; _i < 8; ++_i)
  {
    _value <<= 8;
    _value |= ((long)_p[_offset + _i] & (long)0xff);
  }
  return _value;
}

  public static int readIntInto(byte[] is, int _index, IntegerHolder2 _holder)
  {
      _holder.value = readInt(is, _index);
      // Advances by the fixed four-byte width so the caller can chain the next field.
      return _index + 4;
  }

  public static int readLongInto(byte[] is, int _index, LongHolder _holder)
  {
      _holder.value = readLong(is, _index);
      // Advances past the eight bytes read.
      return _index + 8;
  }
  
  public static byte[] readBytes(byte[] is, int _off)
  {
      int _offset = _off;
      // Only the data is returned, so callers must advance their own offset by 4 plus the array
      // length; a zero count gives null rather than an empty array.
      int _number = readInt(is, _offset);
      _offset += 4;
      byte[] _byteData = _number==0?null:new byte[_number];
      for(int _i = 0; _i < _number; ++_i, ++_offset)
      {
          _byteData[_i] = is[_offset];
      }
      return _byteData;
  }
  
  public static boolean listsEqual(List a, List b)
  {
      boolean result = true;
      // A null list counts as equal to an empty one, so null and [] compare true; otherwise
      // List.equals decides.
      if(a == null)
      {
          if(b != null && b.size() != 0)
              result = false;
      } else
      if(b == null)
      {
          if(a.size() != 0)
              result = false;
      } else
      {
          result = a.equals(b);
      }
      return result;
  }
  
  public static boolean mapsEqual(Map a, Map b)
  {
      boolean result = true;
      // Null and empty maps compare equal, as in listsEqual.
      if(a == null)
      {
          if(b != null && b.size() != 0)
              result = false;
      } else
      if(b == null)
      {
          if(a.size() != 0)
              result = false;
      } else
      {
          result = a.equals(b);
      }
      return result;
  }
  
  public static boolean stringsEqual(String a, String b)
  {
      boolean result = true;
      // Null and "" compare equal; two non-null strings use String.equals.
      if(a == null)
      {
          if(b != null && b.length() != 0)
              result = false;
      } else
      if(b == null)
      {
          if(a.length() != 0)
              result = false;
      } else
      {
          result = a.equals(b);
      }
      return result;
  }
  
  public static boolean objectsEqual(Object a, Object b)
  {
      // Unlike the helpers above, null equals only null here, and an empty value is not treated as
      // null.
      boolean result = false;
      if(a == null)
      {
          if(b == null)
              result = true;
      } else
      if(b != null)
      {
          result = a.equals(b);
      }
      return result;
  }
  
  public static int readLongList(byte[] is, int _index, List<Long> _out)
  {
     // Clearing first means the list ends up holding only the decoded elements, even when it is
     // reused.
     _out.clear();
      int _offset = _index;
      // A four-byte count precedes eight bytes per element, so three elements end at _index + 28.
      int _number = readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
          LongHolder _tmpHolder = new LongHolder(Long.valueOf(0L));
          _offset = readLongInto(is, _offset, _tmpHolder);
          _out.add(_tmpHolder.value);
      }

      return _offset;
  }
  
  public static int readLongMap(byte[] is, int _index, Map<String, Long> _out)
  {
      _out.clear();
      int _offset = _index;
      // Keys are counted strings and values are fixed longs; a repeated key keeps the last value
      // because put overwrites.
      int _number = SIPublicUtil.readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
          StringHolder _keyHolder = new StringHolder();
          _offset = readStringInto(is, _offset, _keyHolder);

          LongHolder _valueHolder = new LongHolder(Long.valueOf(0L));
          _offset = readLongInto(is, _offset, _valueHolder);

          _out.put(_keyHolder.value, _valueHolder.value);
      }

      return _offset;
  }
 
  public static int readStringMap(byte[] is, int _index, Map<String, String> _out)
  {
      // Pairs are read key then value, each as a counted string, in the order writeStringMap
      // emitted them.
      _out.clear();
      int _offset = _index;
      int _number = SIPublicUtil.readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
          StringHolder _keyHolder = new StringHolder();
          _offset = readStringInto(is, _offset, _keyHolder);

          StringHolder _valueHolder = new StringHolder();
          _offset = readStringInto(is, _offset, _valueHolder);

          _out.put(_keyHolder.value, _valueHolder.value);
      }

      return _offset;
  }
  
  public static int readMiddleMap(byte[] is, int _index, Map<String, SIMsgMiddle> _out)
  {
      _out.clear();
      int _offset = _index;
      int _number = SIPublicUtil.readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
       StringHolder _keyHolder = new StringHolder();
       _offset = SIPublicUtil.readStringInto(is, _offset, _keyHolder);
       
          SIMsgMiddle sdkMessageData = new SIMsgMiddle();
          // The offset decode returns is taken as the next key's start, so it must point just past
          // this value's bytes.
          _offset = sdkMessageData.decode(is, _offset);
          _out.put(_keyHolder.value, sdkMessageData);
      }

      return _offset;
  }
  
  /**
   * 将is数组中位置从_index起的数据反序列化到_out Map中
   * @return 序列化数据的下一个数据的位置
   */
  public static int readBasicMap(byte[] is, int _index, Map<String, SIMsgBasic> _out){
      _out.clear();
      int _offset = _index;
      int _number = SIPublicUtil.readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
          StringHolder _keyHolder = new StringHolder();
          _offset = SIPublicUtil.readStringInto(is, _offset, _keyHolder);
       
          SIMsgBasic sdkMessageData = new SIMsgBasic();
          // Like readMiddleMap but with SIMsgBasic values; a repeated key replaces the earlier
          // message.
          _offset = sdkMessageData.decode(is, _offset);
          _out.put(_keyHolder.value, sdkMessageData);
      }

      return _offset;
  }
 
  public static int readMiddleList(byte[] is, int _index, List<SIMsgMiddle> _out)
  {
   _out.clear();
   int _offset = _index;
      int _number = SIPublicUtil.readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
       SIMsgMiddle sdkMessageData = new SIMsgMiddle();
       // Only the list count prefixes the data; elements sit back to back, each starting where the
       // previous decode left off.
       _offset = sdkMessageData.decode(is, _offset);
       _out.add(sdkMessageData);
      }

      return _offset;
  }

  public static int readBasicList(byte[] is, int _index, List<SIMsgBasic> _out){
   _out.clear();
   int _offset = _index;
      int _number = SIPublicUtil.readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
       SIMsgBasic sdkMessageData = new SIMsgBasic();
       // Same chaining as readMiddleList, with SIMsgBasic elements.
       _offset = sdkMessageData.decode(is, _offset);
       _out.add(sdkMessageData);
      }

      return _offset;
  }
 
  public static int readStringList(byte[] is, int _index, List<String> _out)
  {
   _out.clear();
   int _offset = _index;
      int _number = SIPublicUtil.readInt(is, _offset);
      _offset += 4;
      for(int _i = 0; _i < _number; ++_i)
      {
          StringHolder _tmpStringHolder = new StringHolder();
          // Null elements written by writeStringList come back as empty strings.
          _offset = SIPublicUtil.readStringInto(is, _offset, _tmpStringHolder);
       _out.add(_tmpStringHolder.value);
      }

      return _offset;
  }
  
  public static int readStringInto(byte[] is, int _index, StringHolder _holder)
  {
      // Starting from "" means a zero or negative count yields an empty string, never null.
      _holder.value = "";
      int _offset = _index;
      IntegerHolder2 _number = new IntegerHolder2(0);
      _offset = SIPublicUtil.readIntInto(is, _offset, _number);
      if(_number.value != 0)
      {
          // The count is in chars, not bytes: "ab" is read from 00 00 00 02 61 00 62 00, and the
          // returned offset is _index + 8.
          for(int _count = 0; _count < _number.value; ++_count)
          {
              char _tmpChar = SIPublicUtil.readChar(is, _offset);
              _holder.value = ((new StringBuilder(String.valueOf(_holder.value))).append(_tmpChar)).toString();
              _offset += 2;
          }
      
      }
      return _offset;
  }

  public static int writeString(byte[] is, int _index, String value)
  {
   int _offset = _index;
      // Null and "" both become a lone zero count, so a round trip turns null into "".
      if(value == null)
      {
          _offset = writeInt(is, _offset, 0);
          return _offset;
      }
      // length() counts UTF-16 units, each written by writeChar as two bytes, which matches
      // sizeOfString.
      _offset = writeInt(is, _offset, value.length());
      if(value.length() == 0)
           return _offset;
      
      int _number = value.length();
            
      for(int _count = 0; _count < _number; ++_count)
      {
          char _tmpChar = value.charAt(_count);
          _offset = writeChar(is, _offset, _tmpChar);    
      }

      return _offset;
  }
  
  public static int writeLong(byte[] is, int _index, long _value)
  {
      int _offset = _index;
      for(int _i = 0; _i < 8; ++_i)
      {
          // A shift of 8*(7-_i) puts the most significant byte at _offset, the layout readLong
          // rebuilds; 901 fills bytes 6 and 7 with 03 85.
          is[_offset + _i] = (byte)(_value >>> 8 * (7 - _i));
      }
      _offset += 8;
  
      return _offset;
  }
  
  public static int writeBytes(byte[] is, int _index, byte[] _byteData)
  {
      int _offset = _index;
      
      // Null and empty arrays both store a zero count, which readBytes turns into null.
      if(_byteData == null)
      {
          _offset = writeInt(is, _offset, 0);
          return _offset;
      }
      
      _offset = writeInt(is, _offset, _byteData.length);
      if(_byteData.length == 0)
           return _offset;
      
      // Raw bytes follow the count unchanged; _offset advances with each copy and ends just past
      // the last byte.
      for(int _i = 0; _i  < _byteData.length; ++_i, ++_offset)
      {
          is[_offset] = _byteData[_i];
      }
      
      return _offset;
  }
  
  public static int writeMiddleMap(byte[] is, int _index, Map<String, SIMsgMiddle> _in)
  {
      int _offset = _index;
      if(_in != null)
      {
          // The count comes from size(), then entries follow in the map's iteration order; a null
          // map writes only a zero count, which readers decode as empty.
          _offset = writeInt(is, _offset, _in.size());
          Map.Entry<String, SIMsgMiddle> _entityData;
          for(Iterator<Map.Entry<String, SIMsgMiddle>> _i = _in.entrySet().iterator(); _i.hasNext();)
          {
              _entityData = _i.next();
              _offset = SIPublicUtil.writeString(is, _offset, _entityData.getKey() );
              // The offset returned by encode is carried into the next key.
              _offset = _entityData.getValue().encode(is, _offset);
          }
      } else
      {
          _offset = writeInt(is, _offset, 0);
      }
      
      return _offset;
  }
  
  /**
   * 将_in Map中的数据序列化到is数组中位置从_index起的数组中
   * @return 序列化完后的后一个位置
   */
  public static int writeBasicMap(byte[] is, int _index, Map<String, SIMsgBasic> _in)
  {
      int _offset = _index;
      if(_in != null)
      {
          // Same layout as writeMiddleMap with SIMsgBasic values; the buffer must hold
          // sizeOfBasicMap bytes from _index, or writing goes past its end.
          _offset = writeInt(is, _offset, _in.size());
          Map.Entry<String, SIMsgBasic> _entityData;
          for(Iterator<Map.Entry<String, SIMsgBasic>> _i = _in.entrySet().iterator(); _i.hasNext();)
          {
              _entityData = _i.next();
              _offset = SIPublicUtil.writeString(is, _offset, _entityData.getKey() );
              _offset = _entityData.getValue().encode(is, _offset);
          }
      } else
      {
          _offset = writeInt(is, _offset, 0);
      }
      
      return _offset;
  }
  
  public static int writeMiddleList(byte[] is, int _index, List<SIMsgMiddle> _in)
  {
      int _offset = _index;
      if(_in != null)
      {
          // Elements are encoded back to back after the count with no separator, as readMiddleList
          // expects.
          _offset = writeInt(is, _offset, _in.size());
          
          for(int _count = 0; _count < _in.size(); ++_count)
          {
  
           _offset = _in.get(_count).encode(is, _offset);
          }      
      } else
      {
          _offset = writeInt(is, _offset, 0);
      }
      
      return _offset;
  }

  public static int writeBasicList(byte[] is, int _index, List<SIMsgBasic> _in){
      int _offset = _index;
      if(_in != null)
      {
          // Same layout as writeMiddleList, read back by readBasicList.
          _offset = writeInt(is, _offset, _in.size());
          
          for(int _count = 0; _count < _in.size(); ++_count)
          {
           _offset = _in.get(_count).encode(is, _offset);
          }      
      } else
      {
          _offset = writeInt(is, _offset, 0);
      }
      
      return _offset;
  }
 
  public static int writeStringList(byte[] is, int _index, List<String> _in)
  {
      int _offset = _index;
      if(_in != null)
      {
          _offset = writeInt(is, _offset, _in.size());
          
          for(int _count = 0; _count < _in.size(); ++_count)
          {
           // Null elements go through writeString and become zero-length strings.
           _offset = writeString(is, _offset, _in.get(_count));
          }      
      } else
      {
          _offset = writeInt(is, _offset, 0);
      }
      
      return _offset; 
  }
  
  public static int writeLongList(byte[] is, int _index, List<Long> _in)
  {
      int _offset = _index;
      if(_in != null)
      {
          _offset = writeInt(is, _offset, _in.size());
          
          for(int _count = 0; _count < _in.size(); ++_count)
          {
              // longValue() unboxes each element, so a null entry throws NullPointerException.
              long _tmpLong = _in.get(_count).longValue();
              _offset = writeLong(is, _offset, _tmpLong);
          }      
      } else
      {
          _offset = writeInt(is, _offset, 0);
      }
      
      return _offset;
  }
  
    public static int writeStringMap(byte[] is, int _index, Map<String, String> _in)
    {
          int _offset = _index;
          if(_in != null)
          {
              _offset = SIPublicUtil.writeInt(is, _offset, _in.size());
              Map.Entry<String, String> _entityData;
              for(Iterator<Map.Entry<String, String>> _i = _in.entrySet().iterator(); _i.hasNext();)
              {
                  _entityData = _i.next();
                  _offset = SIPublicUtil.writeString(is, _offset, _entityData.getKey() );
                  // Each entry is written as key then value, both counted strings, the order
                  // readStringMap reads them back.
                  _offset = SIPublicUtil.writeString(is, _offset, _entityData.getValue());
              }
          } else
          {
              _offset = SIPublicUtil.writeInt(is, _offset, 0);
          }
      
          return _offset;
    }
    
    public static int writeLongMap(byte[] is, int _index, Map<String, Long> _in)
    {
          int _offset = _index;
          if(_in != null)
          {
              _offset = SIPublicUtil.writeInt(is, _offset, _in.size());
              Map.Entry<String, Long> _entityData;
              for(Iterator<Map.Entry<String, Long>> _i = _in.entrySet().iterator(); _i.hasNext();)
              {
                  _entityData = _i.next();
                  _offset = SIPublicUtil.writeString(is, _offset, _entityData.getKey() );
                  // The Long value is unboxed for writeLong, so a null value throws
                  // NullPointerException.
                  _offset = SIPublicUtil.writeLong(is, _offset, _entityData.getValue());
              }
          } else
          {
              _offset = SIPublicUtil.writeInt(is, _offset, 0);
          }
      
          return _offset;
    }
}
