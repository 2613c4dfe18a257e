/*
 * Holds 195 public int fields, metric1 through metric195, and a fixed array of twelve Probe
 * objects. Each probe is built with a reference to this block and null. The block has no methods,
 * so every read or write of its fields comes from other classes, and nothing here synchronizes
 * that access.
 */
package unnamed;

/**
 * A final class whose state is all public and mutable. Callers that share one block across threads
 * must coordinate their writes themselves. Every metric starts at zero because none has an
 * initializer.
 */
public final class MetricBlock {
  /**
   * These fields carry no logic here and differ only by the number in their names. Code that
   * reaches them by name, directly or through reflection, depends on those exact names.
   */
  public int metric1;
  public int metric2;
  public int metric3;
  public int metric4;
  public int metric5;
  public int metric6;
  public int metric7;
  public int metric8;
  public int metric9;
  public int metric10;
  public int metric11;
  public int metric12;
  public int metric13;
  public int metric14;
  public int metric15;
  public int metric16;
  public int metric17;
  public int metric18;
  public int metric19;
  public int metric20;
  public int metric21;
  public int metric22;
  public int metric23;
  public int metric24;
  public int metric25;
  public int metric26;
  public int metric27;
  public int metric28;
  public int metric29;
  public int metric30;
  public int metric31;
  public int metric32;
  public int metric33;
  public int metric34;
  public int metric35;
  public int metric36;
  public int metric37;
  public int metric38;
  public int metric39;
  public int metric40;
  public int metric41;
  public int metric42;
  public int metric43;
  public int metric44;
  public int metric45;
  public int metric46;
  public int metric47;
  public int metric48;
  public int metric49;
  public int metric50;
  public int metric51;
  public int metric52;
  public int metric53;
  public int metric54;
  public int metric55;
  public int metric56;
  public int metric57;
  public int metric58;
  public int metric59;
  public int metric60;
  public int metric61;
  public int metric62;
  public int metric63;
  public int metric64;
  public int metric65;
  public int metric66;
  public int metric67;
  public int metric68;
  public int metric69;
  public int metric70;
  public int metric71;
  public int metric72;
  public int metric73;
  public int metric74;
  public int metric75;
  public int metric76;
  public int metric77;
  public int metric78;
  public int metric79;
  public int metric80;
  public int metric81;
  public int metric82;
  public int metric83;
  public int metric84;
  public int metric85;
  public int metric86;
  public int metric87;
  public int metric88;
  public int metric89;
  public int metric90;
  public int metric91;
  public int metric92;
  public int metric93;
  public int metric94;
  public int metric95;
  public int metric96;
  public int metric97;
  public int metric98;
  public int metric99;
  public int metric100;
  public int metric101;
  public int metric102;
  public int metric103;
  public int metric104;
  public int metric105;
  public int metric106;
  public int metric107;
  public int metric108;
  public int metric109;
  public int metric110;
  public int metric111;
  public int metric112;
  public int metric113;
  public int metric114;
  public int metric115;
  public int metric116;
  public int metric117;
  public int metric118;
  public int metric119;
  public int metric120;
  public int metric121;
  public int metric122;
  public int metric123;
  public int metric124;
  public int metric125;
  public int metric126;
  public int metric127;
  public int metric128;
  public int metric129;
  public int metric130;
  public int metric131;
  public int metric132;
  public int metric133;
  public int metric134;
  public int metric135;
  public int metric136;
  public int metric137;
  public int metric138;
  public int metric139;
  public int metric140;
  public int metric141;
  public int metric142;
  public int metric143;
  public int metric144;
  public int metric145;
  public int metric146;
  public int metric147;
  public int metric148;
  public int metric149;
  public int metric150;
  public int metric151;
  public int metric152;
  public int metric153;
  public int metric154;
  public int metric155;
  public int metric156;
  public int metric157;
  public int metric158;
  public int metric159;
  public int metric160;
  public int metric161;
  public int metric162;
  public int metric163;
  public int metric164;
  public int metric165;
  public int metric166;
  public int metric167;
  public int metric168;
  public int metric169;
  public int metric170;
  public int metric171;
  public int metric172;
  public int metric173;
  public int metric174;
  public int metric175;
  public int metric176;
  public int metric177;
  public int metric178;
  public int metric179;
  public int metric180;
  public int metric181;
  public int metric182;
  public int metric183;
  public int metric184;
  public int metric185;
  public int metric186;
  public int metric187;
  public int metric188;
  public int metric189;
  public int metric190;
  public int metric191;
  public int metric192;
  public int metric193;
  public int metric194;
  public int metric195;
  /**
   * Field initializers run in textual order. So when each probe constructor receives this, every
   * metric field is already zero and probes itself is still null, which means a probe cannot reach
   * the other probes through the block while it is being built. The index comments 0 to 11 fix
   * each probe's slot, so code that reads probes[k] relies on this order, and inserting a probe
   * shifts every later index.
   */
  public Probe[] probes = new Probe[] {
    new FirstProbe(this, null), // 0
    new SecondProbe(this, null), // 1
    new ThirdProbe(this, null), // 2
    new FourthProbe(this, null), // 3
    new FifthProbe(this, null), // 4
    new SixthProbe(this, null), // 5
    new SeventhProbe(this, null), // 6
    new EighthProbe(this, null), // 7
    new NinthProbe(this, null), // 8
    new TenthProbe(this, null), // 9
    new EleventhProbe(this, null), // 10
    new TwelfthProbe(this, null),  // 11
  };
}
