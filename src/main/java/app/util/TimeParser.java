package app.util;

/*
시간 문자열을 정수로 변환 해 주는 클래스
정렬을 위해 사용 함
*
*/
public abstract class TimeParser {

    /*
    * 문자열 "분:초"를 받아 초 단위 정수로 반환
    * @param input "분:초"
    * @return 초 단위 정수값, 잘못된 형식이면 9999
    * */
    public static int parseMinutes(String input) {
        try {
            if (input == null || !input.contains(":")) {
                throw new IllegalArgumentException("입력 형식은 반드시 '분:초' 이어야 합니다.");
            }
            String[] parts = input.split(":");//오류 입력 시 예외처리
            int minutes = Integer.parseInt(parts[0].trim());
            int seconds = Integer.parseInt(parts[1].trim());
            // Example: "3:05" → 185. "1:2:3" gives 62 because extra parts are ignored, while "5:"
            // and ":5" give 9999.
            return minutes * 60 + seconds;
        } catch (Exception e) {
            return 9999;//예외가 나오는 값
        }
    }
}
