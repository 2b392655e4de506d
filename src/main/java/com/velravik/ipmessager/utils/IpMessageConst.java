/*
 * Holds the numeric codes and text keys of the message format: command numbers, option bits,
 * encryption capability bits, file type and attribute codes, and the short key names that
 * IpMessageProtocol2 reads some of its fields by. Several groups reuse the same numbers, so a
 * value can only be read within its own group. For example, 0x100 is both IPMSG_ABSENCEOPT and
 * IPMSG_SENDCHECKOPT, and 0x1 is both IPMSG_BR_ENTRY and IPMSG_RSA_512.
 */
package com.velravik.ipmessager.utils;

public class IpMessageConst {

    public static final int VERSION = 1;
    public static final int PORT = 2426;

    /** 表示不执行任何操作
     */
    public static final int IPMSG_NOOPERATION = 0x00000000;
    /*
     * 	让所有签名了的消息，使对方返回IPMSG_ANSENTRY
     */
    public static final int IPMSG_BR_ENTRY 	= 0x00000001;
    /**
     * 让所有签名了的消息，退出
     */
    public static final int IPMSG_BR_EXIT 	= 0x00000002;
    /*
     * 	向对方广播自己已经存在。发送签名包。
     */
    public static final int IPMSG_ANSENTRY 	= 0x00000003;
    /*
     * 	向对方广播自己处于离开状态。发送签名包。
     */
    public static final int IPMSG_BR_ABSENCE = 0x00000004;

    /*
     * 	扩展技术
     */
    public static final int IPMSG_BR_ISGETLIST = 0x00000010;
    public static final int IPMSG_OKGETLIST = 0x00000011;
    public static final int IPMSG_GETLIST = 0x00000012;
    public static final int IPMSG_ANSLIST = 0x00000013;

    /**
     * IPMSG_FILE_MTIME (0x14) and IPMSG_FILE_CREATETIME (0x16) take the two numbers skipped
     * between IPMSG_FILE_CTIME (0x13) and IPMSG_FILE_ATIME (0x15) in the file attribute codes
     * further down.
     */
    public static final int IPMSG_FILE_MTIME = 0x00000014;
    public static final int IPMSG_FILE_CREATETIME = 0x00000016;
    public static final int IPMSG_BR_ISGETLIST2 = 0x00000018;

    /*
     * 	发送消息。
     */
    public static final int IPMSG_SENDMSG = 0x00000020;
    /**
     * 自动回复
     */
    public static final int IPMSG_RECVMSG = 0x00000021;
    /**
     * 读取消息
      */
    public static final int IPMSG_READMSG = 0x00000030;
    public static final int IPMSG_DELMSG = 0x00000031;
    public static final int IPMSG_ANSREADMSG = 0x00000032;
    
    public static final int IPMSG_GETINFO = 0x00000040;
    public static final int IPMSG_SENDINFO = 0x00000041;
    
    public static final int IPMSG_GETABSENCEINFO = 0x00000050;
    public static final int IPMSG_SENDABSENCEINFO = 0x00000051;
    
    public static final int IPMSG_GETFILEDATA = 0x00000060;
    public static final int IPMSG_RELEASEFILES = 0x00000061;
    public static final int IPMSG_GETDIRFILES = 0x00000062;
    
    public static final int IPMSG_GETPUBKEY = 0x00000072;
    public static final int IPMSG_ANSPUBKEY = 0x00000073;
    
    /**
     * Option bits start at 0x100, above command codes such as IPMSG_SENDMSG (0x20) and
     * IPMSG_CROWD_MEMBERUPDATE (0xe7), so a command ORed with options keeps its low byte:
     * IPMSG_SENDMSG | IPMSG_SENDCHECKOPT is 0x120, and 0x120 & 0xff gives back 0x20.
     */
    public static final int IPMSG_ABSENCEOPT = 0x00000100;
    /**
     * IPMSG_SERVEROPT has the same value as IPMSG_SECRETOPT, and IPMSG_ABSENCEOPT the same as
     * IPMSG_SENDCHECKOPT, so a test of either bit matches both names.
     */
    public static final int IPMSG_SERVEROPT = 0x00000200;
    public static final int IPMSG_DIALUPOPT = 0x00010000;
    public static final int IPMSG_FILEATTACHOPT = 0x00200000;
    public static final int IPMSG_ENCRYPTOPT = 0x00400000;
    
    /*
     *状態変化通知
     */
    public static final int IPMSG_SENDCHECKOPT = 0x00000100;
    /** 密封*/
    public static final int IPMSG_SECRETOPT = 0x00000200;
    /**
     * From here to IPMSG_READCHECKOPT each option is its own bit between 0x400 and 0x100000. None
     * of them equals IPMSG_DIALUPOPT (0x10000) or the 0x200000 to 0x800000 bits, so any set of
     * them can be ORed into one value.
     */
    public static final int IPMSG_BROADCASTOPT = 0x00000400;
    public static final int IPMSG_MULTICASTOPT = 0x00000800;
    public static final int IPMSG_NOPOPUPOPT = 0x00001000;
    public static final int IPMSG_AUTORETOPT = 0x00002000;
    public static final int IPMSG_RETRYOPT = 0x00004000;

    public static final int IPMSG_PASSWORDOPT = 0x00008000;
    public static final int IPMSG_NOLOGOPT = 0x00020000;
    public static final int IPMSG_NEWMUTIOPT = 0x00040000;
    public static final int IPMSG_NOADDLISTOPT = 0x00080000;
    public static final int IPMSG_READCHECKOPT = 0x00100000;

    /**
     * 0x00100000 | 0x00000200 = 0x00100200. A flags value holds both bits only when (flags &
     * IPMSG_SECRETEXOPT) == IPMSG_SECRETEXOPT; a non-zero result also comes from either bit alone.
     */
    public static final int IPMSG_SECRETEXOPT = (IPMSG_READCHECKOPT|IPMSG_SECRETOPT);
    public static final int IPMSG_UTF8OPT = 0x00800000;
    
    /**
     * Each encryption and signing value is a separate bit (0x1 to 0x4, 0x1000 to 0x8000, 0x20000,
     * 0x40000, 0x10000000), so several fit in one mask. 0x1 is also IPMSG_BR_ENTRY, so the two
     * cannot be told apart by value alone.
     */
    public static final int IPMSG_RSA_512 = 0x00000001;
    public static final int IPMSG_RSA_1024 = 0x00000002;
    public static final int IPMSG_RSA_2048 = 0x00000004;
    public static final int IPMSG_RC2_40 = 0x00001000;
    public static final int IPMSG_RC2_128 = 0x00004000;
    public static final int IPMSG_RC2_256 = 0x00008000;
    public static final int IPMSG_BLOWFISH_128 = 0x00020000;
    public static final int IPMSG_BLOWFISH_256 = 0x00040000;
    public static final int IPMSG_SIGN_MD5 = 0x10000000;
    
    /**
     * These are map keys in IpMessageProtocol2, written as GBK text ending at a ':'. Its reader
     * cuts a key at the first ':' and stops at the key "Z\0", and no key here contains ':' or
     * equals "Z\0".
     */
    public static final String IPMSG_VER_KEY = "VER";	
    public static final String IPMSG_PKTNO_KEY = "PKT";
    public static final String IPMSG_DATE_KEY = "DATE";
    public static final String IPMSG_UID_KEY = "UID";
    public static final String IPMSG_USER_KEY = "USER";
    public static final String IPMSG_HOST_KEY = "HID";
    public static final String IPMSG_NICK_KEY = "NCK";
    public static final String IPMSG_NICKORG_KEY = "NCKO";
    public static final String IPMSG_GROUP_KEY = "GRP";
    public static final String IPMSG_STAT_KEY = "STAT";
    public static final String IPMSG_EXSTAT_KEY = "EXST";
    public static final String IPMSG_CMD_KEY = "CMD";
    public static final String IPMSG_FLAGS_KEY = "FLG";
    public static final String IPMSG_CLIVER_KE = "CVER";
 
    public static final String IPMSG_BODY_KEY = "BODY";

    public static final String IPMSG_REPLYPKT_KEY = "RPN";
    public static final String IPMSG_TOLIST_KEY = "TLST";
    public static final String IPMSG_FROM_KEY = "FROM";
    public static final String IPMSG_HOSTLIST_KEY = "HLST";
    public static final String IPMSG_IPADDR_KEY = "IPAD";
    public static final String IPMSG_PORT_KEY = "PORT";
    public static final String IPMSG_POLL_KEY = "POLL";
    public static final String IPMSG_MASTER_KEY = "MST";
    
    public static final String IPMSG_ENCFLAG_KEY = "EF";
    public static final String IPMSG_ENCIV_KEY = "EI";
    public static final String IPMSG_ENCKEY_KEY = "EK";
    public static final String IPMSG_ENCBODY_KEY = "EB";
    public static final String IPMSG_PUB_E_KEY = "PUBE";
    public static final String IPMSG_PUB_N_KEY = "PUBN";
    public static final String IPMSG_ENCCAPA_KEY = "EC";

    public static final String IPMSG_SIGN_KEY = "SIGN";
    
    public static final String IPMSG_FILE_KEY = "FILE";
    public static final String IPMSG_FID_KEY = "FI";
    public static final String IPMSG_FNAME_KEY = "FN";
    public static final String IPMSG_FSIZE_KEY = "FS";
    public static final String IPMSG_MTIME_KEY = "MT";
    public static final String IPMSG_FATTR_KEY = "FA";
    public static final String IPMSG_CLIPPOS_KEY = "CP";
    public static final String IPMSG_START_KEY = "START";
    public static final String IPMSG_TOTAL_KEY = "TOTAL";
    public static final String IPMSG_NUM_KEY = "NUM";

    public static final String IPMSG_DIRBROAD_KEY = "DRB";
    public static final String IPMSG_TARGADDR_KEY = "TADR";
    public static final String IPMSG_NADDR_KEY = "NADR";
    public static final String IPMSG_NADDRS_KEY = "NADRS";
    public static final String IPMSG_ADDR_KEY = "ADR";
    public static final String IPMSG_MASK_KEY = "MASK";
    public static final String IPMSG_WRAPPED_KEY = "WAPD";
    public static final String IPMSG_UPTIME_KEY = "UPT";
    public static final String IPMSG_AGENTSEC_KEY = "AGS";
    public static final String IPMSG_ACTIVE_KEY = "ACT";

    public static final String IPMSG_SVRADDR_KEY = "SVADR";
    public static final String IPMSG_AGENT_KEY = "AGNT";
    public static final String IPMSG_DIRECT_KEY = "DRCT";
    
    public static final String IPMSG_ABSTITLE_KEY = "ABST";
    public static final String IPMSG_ABSMODE_KEY = "ABSMD";
    
    public static final String IPMSG_FILELIST_KEY = "FLS";
    public static final String IPMSG_ERRINFO_KEY = "EINF";
    
    public static final String IPMSG_GID_KEY = "GID";
    public static final String IPMSG_GNAME_KEY = "GNAME";
    public static final String IPMSG_GTHEME_KEY = "GTHEME";
    public static final String IPMSG_GNOTICE_KEY = "GNOTICE";
    public static final String IPMSG_GMST_KEY = "GMST";
    public static final String IPMSG_GMEMBERS_KEY = "GMEMBERS";
    
    
    
    /**
     * File types are counted, not bits: IPMSG_FILE_RETPARENT (3) equals IPMSG_FILE_REGULAR |
     * IPMSG_FILE_DIR, so masking cannot separate them.
     */
    public static final int IPMSG_FILE_REGULAR = 0x00000001;
    public static final int IPMSG_FILE_DIR = 0x00000002;
    public static final int IPMSG_FILE_RETPARENT = 0x00000003;
    public static final int IPMSG_FILE_SYMLINK = 0x00000004;
    public static final int IPMSG_FILE_CDEV = 0x00000005;
    public static final int IPMSG_FILE_BDEV = 0x00000006;
    public static final int IPMSG_FILE_FIFO = 0x00000007;
    public static final int IPMSG_FILE_RESFORK = 0x00000010;
    
    /**
     * These are single bits from 0x100 upward, clear of the type codes 0x1 to 0x10, so a type and
     * its options fit in one int; a read-only regular file is 0x101.
     */
    public static final int IPMSG_FILE_RONLYOPT = 0x00000100;
    public static final int IPMSG_FILE_HIDDENOPT = 0x00001000;
    public static final int IPMSG_FILE_EXHIDDENOPT = 0x00002000;
    public static final int IPMSG_FILE_ARCHIVEOPT = 0x00004000;
    public static final int IPMSG_FILE_SYSTEMOPT = 0x00008000;
    
    /**
     * These attribute identifiers reuse small numbers already taken by the file types
     * (IPMSG_FILE_UID and IPMSG_FILE_REGULAR are both 1), so each list only has meaning in its own
     * field.
     */
    public static final int IPMSG_FILE_UID = 0x00000001;
    public static final int IPMSG_FILE_USERNAME = 0x00000002;
    public static final int IPMSG_FILE_GID = 0x00000003;
    public static final int IPMSG_FILE_GROUPNAME = 0x00000004;
    public static final int IPMSG_FILE_PERM = 0x00000010;
    public static final int IPMSG_FILE_MAJORNO = 0x00000011;
    public static final int IPMSG_FILE_MINORNO = 0x00000012;
    public static final int IPMSG_FILE_CTIME = 0x00000013;
    /**
     * 访问时间
     */
    public static final int IPMSG_FILE_ATIME = 0x00000015;
    public static final int IPMSG_FILE_CREATOR = 0x00000020;
    public static final int IPMSG_FILE_FILETYPE = 0x00000021;
    public static final int IPMSG_FILE_FINDERINFO = 0x00000022;
    public static final int IPMSG_FILE_ACL = 0x00000030;
    public static final int IPMSG_FILE_ALIASFNAME = 0x00000040;
    
    public static final int IPMSG_FILE_UNICODEFNAME = 0x00000041;

    /**
     * These are consecutive codes from 0xe0 to 0xe7; no other constant in this class lies in that
     * range.
     */
    public static final int IPMSG_CROWD_CREATE = 0x000000e0;
    public static final int IPMSG_CROWD_DELETE = 0x000000e1;
    public static final int IPMSG_CROWD_UPDATE = 0x000000e2;
    public static final int IPMSG_CROWD_BRSYNC = 0x000000e3;
    public static final int IPMSG_CROWD_ANSENTRYIDS = 0x000000e4;
    public static final int IPMSG_CROWD_ANSENTRY = 0x000000e5;
    public static final int IPMSG_CROWD_MEMBERQUIT = 0x000000e6;
    public static final int IPMSG_CROWD_MEMBERUPDATE = 0x000000e7;

    /**
     * These reuse 0x100, 0x200 and 0x400, the values of IPMSG_SENDCHECKOPT, IPMSG_SECRETOPT and
     * IPMSG_BROADCASTOPT. They sit above IPMSG_PLOT_ELEMENT to IPMSG_PLOT_DOCUMENT (0xf0 to 0xf2),
     * so 0xf0 | 0x100 = 0x1f0 keeps 0xf0 in the low byte.
     */
    public static final int IPMSG_PLOT_ADDOPT = 0x00000100;
    public static final int IPMSG_PLOT_DELETEOPT = 0x00000200;
    public static final int IPMSG_PLOT_MODIFYOPT = 0x00000400;
    public static final int IPMSG_PLOT_ELEMENT= 0x000000f0;
    public static final int IPMSG_PLOT_LAYER = 0x000000f1;
    public static final int IPMSG_PLOT_DOCUMENT = 0x000000f2;

}
