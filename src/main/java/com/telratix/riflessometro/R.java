package com.telratix.riflessometro;

public final class R {
    public static final class attr {
        public static final int fillColor=0x7f010000;
        public static final int centered=0x7f010003;
        public static final int strokeColor=0x7f010001;
        public static final int radius=0x7f010002;
    }
    public static final class drawable {
        public static final int guidasicura=0x7f02001b;
        public static final int brochure3=0x7f020003;
        public static final int limite_stop_small=0x7f020026;
        public static final int sicurauto2=0x7f02002d;
        public static final int btnstorico_p=0x7f020016;
        public static final int mito=0x7f020029;
        public static final int nopic2=0x7f02002a;
        public static final int btninfo=0x7f02000d;
        public static final int btn_brochure=0x7f020005;
        public static final int btn_sito=0x7f020008;
        public static final int btn_info=0x7f020006;
        public static final int limite_stop=0x7f020025;
        public static final int timestable=0x7f02002f;
        public static final int btnnotizie_p=0x7f020010;
        public static final int btnpartners=0x7f020011;
        public static final int splash=0x7f02002e;
        public static final int btntest=0x7f020017;
        public static final int btninfo_p=0x7f02000e;
        public static final int limite_cds_small=0x7f020024;
        public static final int box=0x7f020000;
        public static final int brochure2=0x7f020002;
        public static final int brochure4=0x7f020004;
        public static final int btnstorico=0x7f020015;
        public static final int crashtest=0x7f020019;
        public static final int limite_70_small=0x7f020020;
        public static final int btnsito_p=0x7f020014;
        public static final int btntest_p=0x7f020018;
        public static final int limite_110=0x7f02001d;
        public static final int distanzasicurezza=0x7f02001a;
        public static final int main=0x7f020028;
        public static final int limite_70=0x7f02001f;
        public static final int icon=0x7f02001c;
        public static final int limite_90_small=0x7f020022;
        public static final int limite_110_small=0x7f02001e;
        public static final int limite_cds=0x7f020023;
        public static final int btnbrochure_p=0x7f02000c;
        public static final int limite_90=0x7f020021;
        public static final int btn_notizie=0x7f020007;
        public static final int brochure1=0x7f020001;
        public static final int linguetta=0x7f020027;
        public static final int phone_in_hand=0x7f02002b;
        public static final int btnbrochure=0x7f02000b;
        public static final int prezzibenzina=0x7f02002c;
        public static final int btnscience=0x7f020012;
        public static final int btn_storico=0x7f020009;
        public static final int btnnotizie=0x7f02000f;
        public static final int btn_test=0x7f02000a;
        public static final int btnsito=0x7f020013;
    }
    public static final class id {
        public static final int imageView1=0x7f040013;
        public static final int noftest=0x7f040023;
        public static final int tableRow2=0x7f040019;
        public static final int sicurauto=0x7f04002b;
        public static final int tableLayout1=0x7f040011;
        public static final int btn_esegui=0x7f04000a;
        public static final int textView2=0x7f040026;
        public static final int immagine=0x7f040009;
        public static final int header_layout=0x7f040001;
        public static final int time6=0x7f040034;
        public static final int time7=0x7f040035;
        public static final int time4=0x7f040032;
        public static final int time5=0x7f040033;
        public static final int time2=0x7f040030;
        public static final int time3=0x7f040031;
        public static final int time0=0x7f04002e;
        public static final int time1=0x7f04002f;
        public static final int descrizione=0x7f040021;
        public static final int imgView=0x7f040003;
        public static final int time8=0x7f040036;
        public static final int time9=0x7f040037;
        public static final int viewFlipper1=0x7f040025;
        public static final int segnale=0x7f040027;
        public static final int horizontal_pager=0x7f040000;
        public static final int indicator=0x7f040002;
        public static final int data=0x7f04000f;
        public static final int tableRow3=0x7f04001e;
        public static final int thumb=0x7f04001f;
        public static final int LinearLayout1=0x7f040010;
        public static final int container=0x7f040022;
        public static final int ripeti=0x7f04002d;
        public static final int riflessi=0x7f040029;
        public static final int imgSplash=0x7f040038;
        public static final int imagePB=0x7f040012;
        public static final int tempo=0x7f040028;
        public static final int tableRow1=0x7f040014;
        public static final int btnStorico=0x7f040017;
        public static final int titolo=0x7f040020;
        public static final int btnNews=0x7f04001b;
        public static final int testo=0x7f040008;
        public static final int riflessi2=0x7f04002a;
        public static final int label_data=0x7f04000d;
        public static final int widget30=0x7f040004;
        public static final int btnSito=0x7f040018;
        public static final int btnPartners=0x7f04001d;
        public static final int btnInfo=0x7f04001c;
        public static final int tempomedio=0x7f04000e;
        public static final int logo=0x7f04000b;
        public static final int btnBrochure=0x7f040015;
        public static final int linearLayout1=0x7f040007;
        public static final int btnTest=0x7f040016;
        public static final int btnScienza=0x7f04001a;
        public static final int scrollView1=0x7f040006;
        public static final int TEXT_VIEW=0x7f040005;
        public static final int label_medio=0x7f04000c;
        public static final int cintura=0x7f04002c;
        public static final int textView1=0x7f040024;
    }
    public static final class layout {
        public static final int risultato=0x7f03000a;
        public static final int splash=0x7f03000b;
        public static final int brochureold=0x7f030000;
        public static final int riflessi=0x7f030009;
        public static final int history=0x7f030001;
        public static final int list_item_history=0x7f030005;
        public static final int image_item=0x7f030002;
        public static final int news=0x7f030007;
        public static final int info=0x7f030003;
        public static final int instructions=0x7f030004;
        public static final int newsrow=0x7f030008;
        public static final int main=0x7f030006;
    }
    public static final class string {
        public static final int nohistory=0x7f050004;
        public static final int app_name=0x7f050000;
        public static final int info=0x7f050002;
        public static final int info_test=0x7f050001;
        public static final int toccaqui=0x7f050003;
    }
    public static final class styleable {
        public static final int[] CircleFlowIndicator=new int[] { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003 };
        public static final int CircleFlowIndicator_strokeColor=1;
        public static final int CircleFlowIndicator_fillColor=0;
        public static final int CircleFlowIndicator_centered=3;
        public static final int CircleFlowIndicator_radius=2;
    }
}
