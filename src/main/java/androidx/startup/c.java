package androidx.startup;

/**
 * Holds the resource id whose string value a() matches against provider metadata values.
 */
public final class c {

    // 매니페스트 메타데이터 값으로 쓰이는 문자열 리소스 id
    public static final int a = 2131755038;
}
